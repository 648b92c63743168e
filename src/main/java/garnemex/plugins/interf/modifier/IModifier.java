package garnemex.plugins.interf.modifier;

import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IValue;

/**
 * A modifier written in Java. It changes the output of a piece of source:
 * 
 *   .modify MyModifier(arg1, arg2) {
 *       ... code ...
 *   }
 * 
 * (or .filemodify for a whole file). The code in the body is assembled, and its memory blocks are
 * given to the modifier, whose returned blocks become the output instead. It works like an
 * ISegmentModifier, but on the body of the directive, with arguments by position.
 */
public interface IModifier {

	public ModifierDefinition getDefinition();

	/**
	 * @param memoryBlocks  the memory blocks the body was assembled into
	 * @param parameters    the evaluated arguments, in the order they are written
	 * @param engine        access to the assembler (errors, output, creation of memory blocks)
	 * @return the memory blocks that replace the input
	 */
	public List<IMemoryBlock> execute(List<? extends IMemoryBlock> memoryBlocks, IValue[] parameters, IEngine engine);
}
