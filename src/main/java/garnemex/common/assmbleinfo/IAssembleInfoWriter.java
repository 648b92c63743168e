/*
 * Contract for emitting info records: sections hold lines of fields, nextLine ends a record, and
 * file names map to indices that source range fields refer to.
 */
package garnemex.common.assmbleinfo;

import garnemex.parsing.sourcelocation.SourceRange;

public interface IAssembleInfoWriter {

    public void open();

    public void close();

    public void addSection(String sectionName);

    public void addLine(String row);

    public void addStringField(String value);

    public void addIntField(int value);

    public void addIntField(Integer value);

    public void nextLine();

    public void addSourceRangeField(SourceRange range);

    public void registerFile(String filename);

    public void writeFilesSection(String sectionName);
    
}
