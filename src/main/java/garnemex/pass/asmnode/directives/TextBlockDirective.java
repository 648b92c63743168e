/*
 * Emits a string expression as PETSCII bytes into a memory entry reserved in the current block on
 * the first pass. Each pass re-evaluates the string, and an invalid value invalidates the program
 * counter and keeps the node. The bytes are written once, while the memory position advances by
 * the string length on every pass that gets that far.
 */
package garnemex.pass.asmnode.directives;

import garnemex.nonasm.c64.CharToPetsciiConverter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class TextBlockDirective extends AsmDirective {

	private ExprNode stringExpr;

	/**
	 * Kept across passes so the bytes always go to the same reserved slot.
	 */
	private SegmentMemoryBlock.Entry memEntry;

	public TextBlockDirective(ExprNode stringExpr, SourceRange range) {
		super(range);
		this.stringExpr = stringExpr;
	}

	@Override
	public AsmNode copy() {
		return new TextBlockDirective(stringExpr, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		stringExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {

		if (memEntry == null) {
			memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
		}

		state.sideeffectMgr.clearFunctionSideOutput();

		Value stringVal = stringExpr.evaluate(state);
		if (stringVal.isInvalid()) {
			return invalidatePcAndReturnThis(state);
		}

		String str = stringVal.getString(range);

		if (!memEntry.isFilled()) {
			// One byte per character, so "HELLO" fills 5 bytes.
			byte[] petsciiData = new byte[str.length()];
			for(int i=0; i<petsciiData.length; i++) {
				petsciiData[i] = CharToPetsciiConverter.convertOrChar(str.charAt(i), true);
			}

			memEntry.fillEntry(petsciiData, range);
		}
		// Runs even when the entry was already filled, so the addresses after the text stay in
		// step on each pass.
		state.segmentMgr.increaseMemoryPosition(str.length());

		// If evaluation produced errors or invalid side effects, the node is kept for another pass
		// instead of being replaced by its output.
		if (state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation()) {
			return this;
		} else {
			return SideEffectOnlyOutput.create(
					state.sideeffectMgr.getFunctionSideOutput());
		}

	}

}
