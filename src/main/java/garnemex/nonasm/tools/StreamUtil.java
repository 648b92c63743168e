/*
 * Stream helpers.
 */
package garnemex.nonasm.tools;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * Reads the rest of the stream and closes it. Returns null if reading fails.
     */
    public static byte[] readBytes(InputStream is) {
        try (is) {
            return is.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
