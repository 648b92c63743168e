package garnemex.state.segments.resolvers;

import garnemex.state.segments.SegmentMemoryBlock;

/**
 * A block started by `.memblock` continues where the block before it ends, so its start is known
 * once the previous block is closed and the lengths of all its entries are known.
 */
public class SoftblockStartResolver implements IStartResolver {
	private SegmentMemoryBlock previousBlock;

	public SoftblockStartResolver(SegmentMemoryBlock previousBlock) {
		this.previousBlock = previousBlock;
	}

	@Override
	public int resolve() {
		// getEnd gives -1 while the previous block's start or length is unknown.
		return previousBlock.getEnd();
	}
}
