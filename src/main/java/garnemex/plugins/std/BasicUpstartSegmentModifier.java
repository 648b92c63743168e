/*
 * The standard segment modifier "BasicUpstart". It puts a one-line BASIC program in front of the
 * segment, so the program can be started with RUN after it is loaded:
 * 
 *   .segmentdef Code [start=$0810, modify="BasicUpstart", _start=$0810]
 * 
 * gives, at $0801, the tokenised line 10 SYS2064 followed by the segment's own blocks.
 */
package garnemex.plugins.std;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;
import garnemex.plugins.interf.segmentmodifier.SegmentModifierDefinition;

public class BasicUpstartSegmentModifier implements ISegmentModifier {

	/**
	 * The address the SYS command jumps to.
	 */
	private static final String param_start = "_start";

	/**
	 * BASIC programs of the C64 are loaded to $0801, where the first line's link pointer starts.
	 */
	private static final int basicStart = 0x0801;
	private static final int lineNumber = 10;
	private static final byte token_sys = (byte)0x9e;

	private SegmentModifierDefinition definition = new SegmentModifierDefinition();

	public BasicUpstartSegmentModifier() {
		definition.setName("BasicUpstart");
		definition.setAllParameters(new HashSet<String>(Arrays.asList(param_start)));
		definition.setNonOptionalParameters(new HashSet<String>(Arrays.asList(param_start)));
	}

	@Override
	public SegmentModifierDefinition getDefinition() {
		return definition;
	}

	/**
	 * Returns the BASIC block and the segment's blocks. The segment cuts overlaps as usual, so code
	 * placed below the end of the BASIC line is reported as an overlap.
	 */
	@Override
	public List<IMemoryBlock> execute(List<? extends IMemoryBlock> memoryBlocks, IParameterMap parameters, IEngine engine) {
		// _start is required, so the default only shows up when that error was already reported.
		int start = parameters.getIntValue(param_start, -1);
		if (start < 0 || start > 0xffff)
			engine.error("Invalid start address for BasicUpstart: " + start, parameters.getSourceRange(param_start));

		List<IMemoryBlock> result = new ArrayList<IMemoryBlock>(memoryBlocks.size() + 1);
		result.add(engine.createMemoryBlock("BasicUpstart", basicStart, createBasicLine(start)));
		result.addAll(memoryBlocks);
		return result;
	}

	/**
	 * The tokenised line "10 SYS<address>" placed at $0801: link to the next line, line number
	 * (both low byte first), the SYS token, the address as decimal digits, a 0 that ends the line,
	 * and a null link that ends the program. For 2064: 0b 08 0a 00 9e 32 30 36 34 00 00 00.
	 */
	private static byte[] createBasicLine(int sysAddress) {
		String digits = Integer.toString(sysAddress);
		byte[] line = new byte[2 + 2 + 1 + digits.length() + 1 + 2];
		int nextLine = basicStart + 2 + 2 + 1 + digits.length() + 1;
		int i = 0;
		line[i++] = (byte)nextLine;
		line[i++] = (byte)(nextLine >> 8);
		line[i++] = (byte)lineNumber;
		line[i++] = (byte)(lineNumber >> 8);
		line[i++] = token_sys;
		// Digits have the same codes in PETSCII as in ASCII.
		for (char c : digits.toCharArray())
			line[i++] = (byte)c;
		// The line terminator; the two bytes after it (the end-of-program link) stay 0.
		line[i++] = 0;
		return line;
	}
}
