/*
 * Writes info records to any output stream by wrapping it in a PrintStream; open does nothing and
 * close closes the wrapped stream.
 */
package garnemex.common.assmbleinfo;

import java.io.OutputStream;
import java.io.PrintStream;

public class OstreamAssembleInfoWriter extends PrintStreamAssembleInfoWriter {

    public OstreamAssembleInfoWriter(OutputStream out) {
        super(new PrintStream(out));
    }

    @Override
    public void open() {        
    }

    @Override
    public void close() {
        out.close();
    }

}
