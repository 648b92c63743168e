package garnemex.state.segments.resolvers;

/**
 * A start given as a number (a segment's start parameter, or the default start), rounded up to the
 * segment's alignment when it has one.
 */
public class ConstantStartResolver implements IStartResolver {
	private int start;
	private Integer align;

	public ConstantStartResolver(int start, Integer align) {
		this.start = start;
		this.align = align;
	}

	@Override
	public int resolve() {
		// As in AfterSegmentStartResolver: start $1003 with align $100 gives $1100, an aligned
		// start stays as it is.
		int rest = align == null ? 0 : start % align;
		return rest == 0 ? start : start + align - rest;
	}
}
