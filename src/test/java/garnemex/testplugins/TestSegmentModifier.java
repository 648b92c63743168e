/*
 * Defines the segment modifier Reverse. For each memory block it creates a new block under the
 * same name, with the bytes in reverse order and the start address raised by the _move parameter.
 */
package garnemex.testplugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;
import garnemex.plugins.interf.segmentmodifier.SegmentModifierDefinition;

/**
 * A plug-in segment modifier for the tests: Reverse [_move=n] puts each block's bytes in reverse
 * order and moves the block n bytes up.
 */
public class TestSegmentModifier implements ISegmentModifier {
	@Override
	public SegmentModifierDefinition getDefinition() {
		SegmentModifierDefinition definition = new SegmentModifierDefinition();
		definition.setName("Reverse");
		definition.setAllParameters(new HashSet<>(Arrays.asList("_move")));
		// _move is declared as the only parameter and marked non-optional.
		definition.setNonOptionalParameters(new HashSet<>(Arrays.asList("_move")));
		return definition;
	}

	@Override
	public List<IMemoryBlock> execute(List<? extends IMemoryBlock> memoryBlocks, IParameterMap parameters, IEngine engine) {
		List<IMemoryBlock> result = new ArrayList<>();
		for (IMemoryBlock block : memoryBlocks) {
			byte[] bytes = new byte[block.getBytes().length];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = block.getBytes()[bytes.length - 1 - i];
			// A block at $1000 with _move=2 starts at $1002; 0 is used when _move has no value.
			result.add(engine.createMemoryBlock(block.getName(), block.getStartAddress() + parameters.getIntValue("_move", 0), bytes));
		}
		return result;
	}
}
