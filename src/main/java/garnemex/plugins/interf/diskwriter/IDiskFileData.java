package garnemex.plugins.interf.diskwriter;

import java.util.List;

import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;

/**
 * A file on a disk: its parameters and its content, the output memory blocks of the file's segment
 * (sorted by start address).
 */
public interface IDiskFileData {

	public IParameterMap getParameters();

	public List<IMemoryBlock> getMemoryBlocks();
}
