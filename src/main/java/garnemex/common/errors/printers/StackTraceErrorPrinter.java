/*
 * Formats a diagnostic as a multi-line report: a few source lines read from disk with the error
 * position marked, then the type and message, then a trace of positions. printError builds this
 * from getMarkedErrorLine and getTrace, and falls back to a single type-and-message line when
 * there is no range. getLinesInFile reopens the file through the state's file manager on each call
 * and reads from its start.
 */
package garnemex.common.errors.printers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import garnemex.common.diagnostics.IDiagnostic;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.CallStack;
import garnemex.state.EvaluationState;

public class StackTraceErrorPrinter implements IErrorPrinter {
    
    
    public static final StackTraceErrorPrinter instance = new StackTraceErrorPrinter();
    
    private StackTraceErrorPrinter() {
    }

    public String printError(IDiagnostic error, EvaluationState state) {
        String lineSeparator = System.getProperties().getProperty("line.separator");
        error.getCallStack();
        String capitalizedName = error.getType().capitalizedName;
        
        // Without a range there is no file or line to show, so the report is only the type and
        // message.
        if(error.getRange()==null)
            return capitalizedName+": "+error.getMessage()+lineSeparator;
        
        String trace = getTrace(error, state);
        return getMarkedErrorLine(error,state)+lineSeparator+
            capitalizedName+": "+error.getMessage()+lineSeparator+
            trace+lineSeparator;
    
    }
 
    public String getMarkedErrorLine(IDiagnostic error, EvaluationState state) {
        SourceRange range = error.getRange();
        int line = range.getStartLineNo();
        int column = range.getStartLinePos();
        String filename = range.getFileName();
        String lineSeparator = System.getProperties().getProperty("line.separator");
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(removeTabs(getLinesInFile(line-4, line-2, filename, state)));
        // At end of input the last line is printed without a line break so "<EOF>" follows its
        // text, and the caret goes under the reported column; at column 1 or less only "<EOF>" is
        // shown.
        if(range.isEof())
        {
            if(column > 1)
                buffer.append(removeTabs(getLinesInFile(line-1, line-1, filename, state,false)));
            
            buffer.append("<EOF>"+lineSeparator);
            markColumn(buffer, column, lineSeparator);
        } else if (column < 0) {
            buffer.append(">>>");
            buffer.append(removeTabs(getLinesInFile(line-1, line-1, filename, state)));      
        } else {
            buffer.append(removeTabs(getLinesInFile(line-1, line-1, filename, state)));        
            markColumn(buffer, column, lineSeparator);
        }
        return buffer.toString();
    }

    /**
     * Pads with column-1 spaces, so column 5 puts the caret under the fifth character; tabs were
     * turned into single spaces so the count matches.
     */
    private void markColumn(StringBuffer buffer, int column, String lineSeparator) {
        for (int i = 0; i < column-1; i++) {
            buffer.append(' ');
        }
        buffer.append("^"+lineSeparator);
    }

    private String getLinesInFile(int line1, int line2, String filename, EvaluationState state) {
        return getLinesInFile(line1,line2,filename,state,true);
    }

    /**
     * Indices are 0-based and both ends inclusive; a negative line1 starts at the first line, and
     * a negative line2 reads nothing. Any exception, such as a file that cannot be opened, returns
     * a fixed message instead of lines.
     */
    private String getLinesInFile(int line1, int line2, String filename, EvaluationState state, boolean endWithLineSeparator) {
        String lineSeparator = System.getProperties().getProperty("line.separator");
        try
        {
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(state.fileMgr.getFile(filename,false))));
            int line = 0;
            while(line < line1) {
                reader.readLine();
                line++;
            }
            while(line <= line2) {
                buffer.append(reader.readLine());
                // Only the last line may go without a separator, which the end-of-input case
                // relies on.
                if(line != line2 || endWithLineSeparator)
                    buffer.append(lineSeparator);
                line++;
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e)
        {
            return "Error - End of file reached";
        }
    }
    
    private String removeTabs(String row) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < row.length(); i++) {
            char c = row.charAt(i);
            if(c!='\t')
                buffer.append(c);
            else
                buffer.append(' ');
        }
        return buffer.toString();
    }

    /**
     * Produces "at (file line:pos)", which getTrace uses for the error position and for each call
     * stack entry.
     */
    public String getPositionString(SourceRange range, EvaluationState state)
    {
        StringBuffer text = new StringBuffer();
        boolean gnu = true; // Output gnu style format
        if(gnu)
        {
            text.append("at (" + range.getFileName() + " " + range.getStartLineNo() + ":" + range.getStartLinePos() + ")");
        } else
        {

            int lineno = range.getStartLineNo();
            int linePos = range.getStartLinePos();
            if (lineno >= 0) {
                text.append("at line " + lineno);
                if (linePos >= 0)
                    text.append(", column " + linePos + " ");
            }
            if (range.getFileName() != null)
                text.append("in " + formatFilename(range.getFileName(), state));
        }
        return text.toString();
    }

    /**
     * Strips the current directory and the one separator character after it; for example,
     * /work/src/a.asm under /work gives src/a.asm.
     */
    private String formatFilename(String filename, EvaluationState state) {
        String baseDir = state.fileMgr.getCurrentDirectory().getAbsolutePath();
        if(filename.startsWith(baseDir))
            filename = filename.substring(baseDir.length()+1);
        return filename;
    }
    
    private String getTrace(IDiagnostic error, EvaluationState state) {
        String lineSeparator = System.getProperties().getProperty("line.separator");
        StringBuffer text = new StringBuffer();
        text.append(getPositionString(error.getRange(), state));
        text.append(lineSeparator);
        CallStack stack = error.getCallStack();
        if (stack == null)
            return text.toString();
        // Walks from the top index down to 0, adding one "called at" line per call stack entry
        // below the error position.
        for (int i = stack.getStackSize() - 1; i >= 0; i--) {
            text.append("called ");
            text.append(getPositionString(stack.getRange(i), state));
            text.append(lineSeparator);
        }
        return text.toString();
    }
    
}
