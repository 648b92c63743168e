/*
 * Defines the Xor modifier. It builds a new memory block for each input block, with the same name
 * and start address and with every byte xored with the first parameter.
 */
package garnemex.testplugins;

import java.util.ArrayList;
import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IValue;
import garnemex.plugins.interf.modifier.IModifier;
import garnemex.plugins.interf.modifier.ModifierDefinition;

/**
 * A plug-in modifier for the tests: Xor(v) xors every byte of the body with v.
 */
public class TestModifier implements IModifier {
	@Override
	public ModifierDefinition getDefinition() {
		ModifierDefinition definition = new ModifierDefinition();
		definition.setName("Xor");
		return definition;
	}

	@Override
	public List<IMemoryBlock> execute(List<? extends IMemoryBlock> memoryBlocks, IValue[] parameters, IEngine engine) {
		List<IMemoryBlock> result = new ArrayList<>();
		for (IMemoryBlock block : memoryBlocks) {
			// Working on a copy keeps the input block's bytes unchanged.
			byte[] bytes = block.getBytes().clone();
			for (int i = 0; i < bytes.length; i++)
				bytes[i] ^= parameters[0].getInt();
			result.add(engine.createMemoryBlock(block.getName(), block.getStartAddress(), bytes));
		}
		return result;
	}
}
