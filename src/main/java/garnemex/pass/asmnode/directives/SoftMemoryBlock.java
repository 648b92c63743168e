package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * .memblock "name": starts a new, named memory block in the current segment that goes on where the
 * block before it ends, so the code continues at the same address under a new name (as seen in the
 * memory map).
 *
 * The block is created in the first pass, when the segment still takes new blocks. A new block
 * can't be replayed as a side effect, so the node stays in the tree and makes its block the current
 * one again in every pass, and sets the memory position to the block's start. It is finished once
 * that start is known.
 */
public class SoftMemoryBlock extends AsmDirective {
	private ExprNode nameExpr;

	private SegmentMemoryBlock block;

	public SoftMemoryBlock(ExprNode nameExpr, SourceRange range) {
		super(range);
		this.nameExpr = nameExpr;
	}

	@Override
	public AsmNode copy() {
		return new SoftMemoryBlock(nameExpr, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		nameExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		if (block == null) {
			Value name = nameExpr.evaluate(state);
			if (name.isInvalid())
				throw new AsmErrorException("Can't evaluate the memory block name in first pass", range);
			block = state.segmentMgr.startSoftMemoryBlock(name.getString(range), range);
		} else {
			state.segmentMgr.getCurrentSegment().setCurrentMemoryBlock(block);
		}

		// The start is known once the block before it has its length.
		int start = block.getStart();
		if (start < 0)
			return invalidatePcAndReturnThis(state);
		state.segmentMgr.setMemoryPosition(start);
		return this;
	}

	@Override
	public boolean isFinished() {
		return block != null && block.getStart() >= 0;
	}

	@Override
	public String toString() {
		return "SoftMemoryBlock(" + nameExpr + ")";
	}
}
