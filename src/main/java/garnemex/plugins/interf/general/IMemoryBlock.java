package garnemex.plugins.interf.general;

/**
 * A named piece of memory: bytes placed from a start address and up.
 * 
 * Memory blocks are how assembled output is handed to plugins (segment modifiers, modifiers, disk
 * writers) and how modified output is handed back. Plugins create new blocks with
 * IEngine.createMemoryBlock.
 */
public interface IMemoryBlock {

	public String getName();

	/**
	 * The address of the first byte.
	 */
	public int getStartAddress();

	/**
	 * The content of the block. The end address (exclusive) is getStartAddress()+getBytes().length.
	 */
	public byte[] getBytes();
}
