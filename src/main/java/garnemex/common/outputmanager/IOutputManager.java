package garnemex.common.outputmanager;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Opens the streams that every output file is written through.
 */
public interface IOutputManager {
	/**
	 * @param filename		relative names are placed in the output directory
	 * @param fromSource	true when the name comes from the source code (such names may be kept
	 * 						inside the output directory), false for the assembler's own outputs
	 */
	public OutputStream OpenOutputStream(String filename, boolean fromSource) throws FileNotFoundException;
}
