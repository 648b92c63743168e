package garnemex.state.segments.resolvers;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.segments.Segment;

/**
 * Used to figure out what the start of a segment should be based on
 * the end of another segment.
 */
public class AfterSegmentStartResolver implements IStartResolver {
	private Segment segment;
	private Integer align;
	private SourceRange range;

	boolean resolving = false;

	public AfterSegmentStartResolver(Segment segment, Integer align, SourceRange range) {
		this.segment = segment;
		this.align = align;
		this.range = range;
	}
	
	@Override
	public int resolve() {
		if (resolving)
			throw new AsmErrorException("Can't resolve start address. Segment '" + segment.getAbsoluteName() + "' is part of a circular reference.", range);

		// The flag catches cycles: if resolving the other segment's end calls back here, the check
		// above throws.
		resolving = true;
		int resolvedEndPc = segment.getResolvedEndPc();
		resolving = false;

		// A negative end is passed on as -1 so callers can retry later.
		if (resolvedEndPc < 0) //pc not resolveable
			return -1;

		if (align != null) {
			// Rounds up to the next multiple of align; when already aligned, i equals align and
			// nothing is added. Example: end 0x1003, align 0x100 gives i 0xfd, start 0x1100.
			int i = align.intValue() - (resolvedEndPc % align.intValue());
			if (i != align.intValue()) 
				resolvedEndPc += i;
		}

		return resolvedEndPc;
	}

}
