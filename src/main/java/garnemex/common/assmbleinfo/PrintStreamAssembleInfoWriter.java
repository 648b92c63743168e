/*
 * Formats info records as text on a PrintStream: a section is a bracketed name on its own line,
 * fields on a line are joined by semicolons, and nextLine ends a record. A source range becomes
 * start line, start position, end line, end position and a file index, with indices handed out in
 * the order file names are first seen. writeFilesSection prints the index-to-name table, so it
 * must follow every range that should appear in it.
 */
package garnemex.common.assmbleinfo;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;

public abstract class PrintStreamAssembleInfoWriter implements IAssembleInfoWriter {

    protected PrintStream out;
    /**
     * True until a field is written on the current line; it keeps the separator off the first
     * field and nextLine resets it.
     */
    private boolean firstField = true;
    private List<String> filenames = new ArrayList<String>();

    public PrintStreamAssembleInfoWriter(PrintStream out) {
        this.out = out;
    }

    public void addSection(String sectionName) {
        out.print('[');
        out.print(sectionName);
        out.print(']');
        nextLine();
    }

    public void addLine(String row) {
        addFieldSeparator();
        out.print(row);
        nextLine();
    }

    public void addStringField(String field) {
        addFieldSeparator();
        out.print(field);
    }

    public void addIntField(int field) {
        addFieldSeparator();
        out.print(Integer.toString(field));
    }

    public void addIntField(Integer field) {
        addFieldSeparator();
        if(field != null)
            out.print(field);
    }

    public void addSourceRangeField(SourceRange r) {
        addFieldSeparator();
        // A null range still writes its separator, leaving an empty field so later fields on the
        // line keep their positions.
        if(r==null) return;
        out.print(r.getStartLineNo());
        out.print(',');
        out.print(r.getStartLinePos());
        out.print(',');
        out.print(r.getEndLineNo());
        out.print(',');
        out.print(r.getEndLinePos());
        out.print(',');
        out.print(getFileIndex(r.getFileName()));
    }

    /**
     * The first use of a name appends it; for example, ranges in a.asm, b.asm, a.asm get indices
     * 0, 1, 0.
     */
    private int getFileIndex(String filename) {
        Integer index = filenames.indexOf(filename);
        if(index<0)
        {
            index = filenames.size();
            filenames.add(filename);
        }
        return index;
        
    }

    public void registerFile(String filename)
    {
        getFileIndex(filename);
    }
    
    public void writeFilesSection(String filesSectionName) {
        this.addSection(filesSectionName);
        int index = 0;
        for (String filename : filenames) {
            addIntField(index++);
            addStringField(filename);
            nextLine();
        }
    }    
    public void nextLine() {
        out.println();
        firstField = true;
    }

    private void addFieldSeparator() {
        if (!firstField)
            out.print(';');
        firstField = false;
    }

}
