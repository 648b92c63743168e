package garnemex.plugins.interf.diskwriter;

import garnemex.plugins.interf.general.IEngine;

/**
 * Writes a disk image. A .disk directive names the writer (or uses the standard one) and gives the
 * parameters of the disk and one parameter list per file, e.g. filename="game.d64" for the disk and
 * name="MAIN", segments="Main" for a file.
 * 
 * The writer is executed after assembly, once every file's segment is finalized. The definition
 * tells which disk and file parameters it accepts and which ones are required; the assembler
 * checks them before.
 */
public interface IDiskWriter {

	public DiskWriterDefinition getDefinition();

	/**
	 * @param disk    the disk's parameters and its files
	 * @param engine  access to the assembler (errors, output streams, text conversion)
	 */
	public void execute(IDiskData disk, IEngine engine);
}
