package garnemex.plugins.interf.segmentmodifier;

import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;

/**
 * A segment modifier written in Java. A segment names it with its modify parameter:
 * 
 *   .segmentdef Code [start=$0810, modify="MyModifier", myParam=1]
 * 
 * When the segment is finalized, its output memory blocks are given to the modifier, and the
 * returned blocks become the segment's output. The modifier's own parameters are written among the
 * segment's parameters; the definition tells which ones it accepts and which ones are required.
 */
public interface ISegmentModifier {

	public SegmentModifierDefinition getDefinition();

	/**
	 * @param memoryBlocks  the segment's output blocks, sorted by start address and not overlapping
	 * @param parameters    the segment's parameters, including the modifier's own
	 * @param engine        access to the assembler (errors, output, creation of memory blocks)
	 * @return the new output blocks of the segment; they may be unsorted (overlaps are cut as in any
	 *         segment)
	 */
	public List<IMemoryBlock> execute(List<? extends IMemoryBlock> memoryBlocks, IParameterMap parameters, IEngine engine);
}
