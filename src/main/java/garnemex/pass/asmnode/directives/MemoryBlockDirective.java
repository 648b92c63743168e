package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * *= address ["name"] [virtual], and the same with .pc =: starts a new memory block in the current
 * segment at the given address. A virtual block takes up addresses (its labels get them) but puts
 * no bytes in the output.
 *
 * The block is created in the first pass, when the segment still takes new blocks. A new block
 * can't be replayed as a side effect, so the node stays in the tree: in every pass it makes its
 * block the current one again and sets the memory position to the address. It is finished once
 * the address is known.
 */
public class MemoryBlockDirective extends AsmDirective {
	/**
	 * The name of a block that was given none.
	 */
	private final static String unnamed = "Unnamed";

	private ExprNode pcExpr;
	private String name;
	private boolean isVirtual;

	private SegmentMemoryBlock block;
	private boolean isAddressKnown = false;

	/**
	 * @param name	the block's name, or null
	 */
	public MemoryBlockDirective(ExprNode pcExpr, String name, boolean isVirtual, SourceRange range) {
		super(range);
		this.pcExpr = pcExpr;
		this.name = name;
		this.isVirtual = isVirtual;
	}

	@Override
	public AsmNode copy() {
		return new MemoryBlockDirective(pcExpr, name, isVirtual, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		pcExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		if (block == null)
			block = state.segmentMgr.startMemoryBlock(name != null ? name : unnamed, range, isVirtual);
		else
			state.segmentMgr.getCurrentSegment().setCurrentMemoryBlock(block);

		Value pcValue = pcExpr.evaluate(state);
		if (pcValue.isInvalid() || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return invalidatePcAndReturnThis(state);

		int address = pcValue.getInt(range);
		// A negative start would stand for an unknown one, and the block would never be finished
		if (address < 0)
			throw new AsmErrorException("The memory address can't be negative: " + address, range);
		block.setStart(address);
		state.segmentMgr.setMemoryPosition(address);
		isAddressKnown = true;
		return this;
	}

	@Override
	public boolean isFinished() {
		return isAddressKnown;
	}

	@Override
	public String toString() {
		return "MemoryBlock(" + pcExpr + ")";
	}
}
