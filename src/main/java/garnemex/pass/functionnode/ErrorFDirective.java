package garnemex.pass.functionnode;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * .error in a function body: fails the evaluation with the message when the body reaches it.
 */
public class ErrorFDirective extends FunctionDirective {

	private ExprNode msgExpr;

	public ErrorFDirective(ExprNode msgExpr, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		msgExpr.executePrepass(state);
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		Value msg = msgExpr.evaluate(state);
		// As in the error-if directive, a message that is not known yet marks the side effects as
		// invalid instead of raising the error, so the caller is evaluated again in a later pass.
		if(msg.isInvalid()) {
			state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
			return;
		}
		throw new AsmErrorException(msg.getString(range), range);
	}

}
