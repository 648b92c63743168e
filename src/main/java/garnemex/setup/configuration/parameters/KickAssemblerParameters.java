/*
 * Holds every setting that KickAssemblerParametersParser.parseArgs fills in, as public mutable
 * fields with their defaults. Later code reads the values straight from the fields. A field that
 * no argument touches keeps the value set here.
 */
package garnemex.setup.configuration.parameters;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.assmbleinfo.AssembleInfoTypePool;

/**
 * Parameters and options for building up Evaluation state and running the assembly process.
 */
public class KickAssemblerParameters {
	public String outputDir = null;
	public String outputfile = null;
	public ArrayList<File> libPath = new ArrayList<File>();
	/**
	 * Keys are canonical paths of the files to replace, since the parser canonicalizes them;
	 * values are the replacement files as given.
	 */
	public Map<String, File> fileReplacementMap = new HashMap<String, File>();
	public String inputFileName = null;
	public boolean showMemoryMap = false;
	public boolean debug = false;
	public String executeOnSuccess = null;
	public String executeOnSuccessNoArg = null;
	public String executeLog = null;
	public boolean dtvMode = false;
	public boolean allowOverlappingMemoryblocks = false;
	public boolean warnings = true;
	public boolean time = false;
	public boolean viceSymbols = false;
	public boolean byteDump = false;
	public boolean debugDump = false;
	/**
	 * Setting this through -bytedumpfile also turns byteDump on.
	 */
	public String byteDumpFile = "ByteDump.txt";
	public boolean symbolFile = false;
	public boolean displayLibraries = false;
	public boolean filesForEachMemBlock = false;
	public String symbolFileOutputDir = null;
	/**
	 * Default upper address bound; -maxaddr overrides it with a decimal value.
	 */
	public int maxMemoryAddress = 0xffff;
	public boolean includeIllegalOpcodes = true;
	public byte fillByte = 0;
	public boolean binFile = false;
	public boolean allowFileOutput = false;
	/**
	 * Filled from ":name=value" arguments; surrounding double quotes are removed from the value,
	 * and a repeated name keeps its last value.
	 */
	public Map<String, String> cmdLineArguments = new HashMap<String, String>();
	public List<String> extraCfgFilenames = new ArrayList<String>();
	public boolean pseudoc3x = false;
	public List<String> defines = new ArrayList<String>();
	public int showMaxNoOfDiagnostics = 5;
	public AssembleInfoTypePool assembleInfos = new AssembleInfoTypePool();
	public String assembleInfoFilename = "asminfo.txt";
	public boolean assembleInfoToStdOut=false;
	public boolean noEval=false;
	public boolean noOutput=false;
	public boolean silentMode=false;
}
