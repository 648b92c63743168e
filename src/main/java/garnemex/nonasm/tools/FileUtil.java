/*
 * File helpers that turn the checked IOException of canonical path lookups into an unchecked one,
 * so callers can use them where only unchecked exceptions are expected.
 */
package garnemex.nonasm.tools;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FileUtil {

    /**
     * @throws UncheckedIOException if the path can't be resolved
     */
    public static File getCanonicalFile(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @throws UncheckedIOException if the path can't be resolved
     */
    public static String getCanonicalPath(File file) {
        return getCanonicalFile(file).getPath();
    }
}
