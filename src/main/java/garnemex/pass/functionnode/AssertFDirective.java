package garnemex.pass.functionnode;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.function.IFunction;
import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.pass.values.Value;
import garnemex.state.AssertManager;
import garnemex.state.EvaluationState;

/**
 * .assert "description", result, expected in a function body: compares the two values with the
 * result's == and reports OK or FAILED in the text output, in the format of the code assert.
 */
public class AssertFDirective extends FunctionDirective {

	// Attributes
	private ExprNode msgExpr;
	private ExprNode resultExpr;
	private ExprNode expectedExpr;

	// Constructor

	public AssertFDirective(ExprNode msgExpr, ExprNode resultExpr, ExprNode expectedExpr, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
		this.resultExpr = resultExpr;
		this.expectedExpr = expectedExpr;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		msgExpr.executePrepass(state);
		resultExpr.executePrepass(state);
		expectedExpr.executePrepass(state);
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		Value msg = msgExpr.evaluate(state);
		Value result = resultExpr.evaluate(state);
		Value expected = expectedExpr.evaluate(state);
		// As in the error-if directive, values that are not known yet give no report and mark the
		// side effects as invalid, so the caller is evaluated again in a later pass.
		if(msg.isInvalid() || result.isInvalid() || expected.isInvalid()) {
			state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
			return;
		}
		IFunction equals = result.getFunctions().getOrError("==", 2, range);
		Value isEqual = equals.execute(new Value[] { result, expected }, state, range);
		if(isEqual.isInvalid()) {
			state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
			return;
		}
		boolean failed = !isEqual.getBoolean(range);

		String text;
		if(failed) {
			text = msg.getString(range) + " -- FAILED! | " + result.getString(range) + "  -- " + expected.getString(range);
		}
		else {
			text = msg.getString(range) + " -- OK. | " + result.getString(range);
		}
		state.sideeffectMgr.addSideEffect(new AssertOutput(state.assertMgr, text, failed));
	}

	/**
	 * The report of one assert. A body may run in several passes (or several times in one) before
	 * the node that called it is done, and only the output of its final evaluation is delivered,
	 * so the assert is counted when its text is delivered rather than when it is evaluated.
	 */
	private static class AssertOutput implements ISideEffect {
		private AssertManager assertMgr;
		private String text;
		private boolean failed;

		AssertOutput(AssertManager assertMgr, String text, boolean failed) {
			this.assertMgr = assertMgr;
			this.text = text;
			this.failed = failed;
		}

		@Override
		public void execute(EvaluationState state) {
		}

		@Override
		public void deliverOutput(IOutputReciever reciever) {
			assertMgr.madeAssert(failed);
			reciever.addTextOutput(text);
		}
	}

}
