/*
 * Writes info records to standard output between start and end marker lines printed by open and
 * close; close leaves standard output open.
 */
package garnemex.common.assmbleinfo;

import java.io.PrintStream;

public class StdOutAssembleInfoWriter extends PrintStreamAssembleInfoWriter {

    public StdOutAssembleInfoWriter() {
        super(new PrintStream(System.out));
    }

    @Override
    public void open() {        
        System.out.println();
        System.out.println("### ASMINFO START ###");
    }

    @Override
    public void close() {
        System.out.println("### ASMINFO END ###");        
    }

}
