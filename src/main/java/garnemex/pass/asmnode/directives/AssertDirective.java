/*
 * Checks that an expression gives the expected value: .assert "name", result, expected. The values
 * are compared with the result's own "==" operator, as the assert in function bodies does. The node
 * waits until both values are known and the evaluation was clean, then reports OK with the result,
 * or FAILED with the result and the expected value, in the format of the code assert, and replaces
 * itself with that text output.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.function.IFunction;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class AssertDirective extends AsmDirective {
	private ExprNode msgExpr;
	private ExprNode resultExpr;
	private ExprNode expectedExpr;

	public AssertDirective(ExprNode msgExpr, ExprNode resultExpr, ExprNode expectedExpr, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
		this.resultExpr = resultExpr;
		this.expectedExpr = expectedExpr;
	}

	@Override
	public AsmNode copy() {
		return new AssertDirective(msgExpr, resultExpr, expectedExpr, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		msgExpr.executePrepass(state);
		resultExpr.executePrepass(state);
		expectedExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();

		Value msg = msgExpr.evaluate(state);
		Value result = resultExpr.evaluate(state);
		Value expected = expectedExpr.evaluate(state);

		// Values that may still change are compared in a later pass.
		if (msg.isInvalid() || result.isInvalidOrInvalidContent() || expected.isInvalidOrInvalidContent()
				|| state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;

		IFunction equals = result.getFunctions().getOrError("==", 2, range);
		Value equalsValue = equals.execute(new Value[] { result, expected }, state, range);
		if (equalsValue.isInvalid())
			return this;
		boolean isEqual = equalsValue.getBoolean(range);

		String text;
		String msgString = msg.getString(range);
		if (isEqual)
			text = msgString + " -- OK. | " + result.getString(range);
		else
			text = msgString + " -- FAILED! | " + result.getString(range) + "  -- " + expected.getString(range);
		state.sideeffectMgr.addTextOutput(text);
		// True is passed when the assertion failed, as by the other assert directives.
		state.assertMgr.madeAssert(!isEqual);
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
}
