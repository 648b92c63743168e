/*
 * Compares the flattened bytes of two existing segments, found by namespace path during prepass,
 * and reports OK or FAILED with a message. It assembles no code itself. It keeps returning this
 * while the message is invalid, evaluation had errors or invalid side effects, or either segment
 * is not yet ready to finalize.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.segments.Segment;

public class AssertSegmentDirective extends Directive {
	private ExprNode msgExpr;
	private NamespacePath resultNsPath;
	private NamespacePath expectedNsPath;

	private Segment expectedSegment, resultSegment;

	public AssertSegmentDirective(ExprNode msgExpr, NamespacePath resultNsPath, NamespacePath expectedNsPath, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
		this.resultNsPath = resultNsPath;
		this.expectedNsPath = expectedNsPath;
	}

	@Override
	public AsmNode copy() {
		// Nothing of a pass is kept in the node; the segments of the prepass are shared.
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		// Resolved in prepass so that executePass can use both segments directly.
		expectedSegment = state.segmentMgr.resolveSegment(expectedNsPath, state);
		resultSegment = state.segmentMgr.resolveSegment(resultNsPath, state);

		msgExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();

		Value msg = msgExpr.evaluate(state);
		if (msg.isInvalid() || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;

		// Waits until both segments can be finalized, so the comparison never runs on incomplete
		// contents.
		if (!expectedSegment.isReadyToFinalize(state) || !resultSegment.isReadyToFinalize(state))
			return this;

		expectedSegment.finalize(state);
		resultSegment.finalize(state);
		String text;

		boolean flattenAreEqual = expectedSegment.flattenAreEqual(resultSegment);
		if (flattenAreEqual) {
			text = msg.getString(range) + " -- OK.";
		} else {
			text = msg.getString(range) + " -- FAILED!";
		}
		state.sideeffectMgr.addTextOutput(text);
		// The argument is true when the segments differ, meaning the assertion failed.
		state.assertMgr.madeAssert(!flattenAreEqual);

		return new SideEffectOnlyOutput(
				state.sideeffectMgr.getFunctionSideOutput());
	}
}
