/*
 * Function-body directive that takes exactly two expressions, a condition and a message, and
 * aborts evaluation with an AsmErrorException carrying the message when the condition is true.
 * Meta registration does nothing, the prepass checks the argument count and prepasses both
 * expressions, and the function pass evaluates them.
 */
package garnemex.pass.functionnode;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ErrorIfFDirective extends FunctionDirective {

	private List<ExprNode> argExprs;


	public ErrorIfFDirective(List<ExprNode> argExprs, SourceRange range) {
		super(range);
		this.argExprs = argExprs;
		this.range = range;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		if(argExprs.size() != 2) {
			state.diagnosticMgr.add(new AsmError("Invalid number of arguments.", range));
			return this;
		}
		for(ExprNode ex : argExprs) {
			ex.executePrepass(state);
		}
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		// If a needed value is invalid, side effects are marked invalid and the directive returns
		// without an error. The message is only evaluated when the condition holds.
		Value cond = argExprs.get(0).evaluate(state);
		if(cond.isInvalid()) {
			state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
			return;
		}
		if(cond.getBoolean(range)) {
			Value msg = argExprs.get(1).evaluate(state);
			if(msg.isInvalid()) {
				state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
				return;
			}
			throw new AsmErrorException(msg.getString(range), range);
		}
	}

}
