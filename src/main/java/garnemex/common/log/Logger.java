/*
 * Line-based logger that writes each message to every registered PrintStream. While delay is on,
 * lines are buffered instead of printed, and releaseDelay turns delay off once and flushes the
 * buffer in order. Silent mode discards output at print time, so lines released while silent are
 * dropped.
 */
package garnemex.common.log;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class Logger {
	private boolean debuggingOn = true;
	private boolean warningsOn = true;
	private boolean silentMode = false;
	private boolean delayOn = true;

	private List<String> delayedLines = new ArrayList<>();  //lines held back until the delay is released
	private List<PrintStream> printStreams = new ArrayList<>();

	public Logger(boolean delayOn){
		this.delayOn = delayOn;
	}
	
	public void setSilentMode(boolean silentMode){
		this.silentMode = silentMode;
	}

	public void releaseDelay(){
		if (!delayOn) return;
		delayOn = false;
		for(String line : delayedLines){
			printlnToAllStreams(line);;
		}
		delayedLines.clear();
	}

	public void setDebugging(boolean val){
		debuggingOn = val; 
	}
	
	public void setWarnings(boolean val){
		warningsOn = val; 
	}
	
	public void addPrintStream(PrintStream printStream){
		printStreams.add(printStream);
	}	
	
	private void printlnToAllStreams(String msg){
		// The delay check comes before the silent check, so lines logged during delay are kept and
		// judged against silent mode only on release.
		if (delayOn){
			delayedLines.add(msg);
			return;
		}
		if (silentMode) return;

		for (int i = 0; i < printStreams.size(); i++)
			printStreams.get(i).println(msg);
	}
	
	public void println(){
		printlnToAllStreams("");
	}	
	
	public void println(String msg){
		printlnToAllStreams(msg);
	}	
		
	public void mark(String msg){
		if (debuggingOn) printlnToAllStreams(msg);
	}

	public void warn(String msg){
		if (warningsOn) printlnToAllStreams(msg);
	}

	/**
	 * The message goes through the normal path, but the stack trace goes straight to System.out,
	 * ignoring delay, silent mode and the registered streams.
	 */
	public void error(Exception e){
		printlnToAllStreams(e.getMessage());
		if (debuggingOn) e.printStackTrace(System.out);
	}
	
	public void error(String msg){
		printlnToAllStreams(msg);
	}
}
