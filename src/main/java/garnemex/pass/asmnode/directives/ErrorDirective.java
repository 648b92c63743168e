package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Raises an assembly error with the given message where it is reached. A message that can't be
 * evaluated yet holds the error back until a later pass.
 */
public class ErrorDirective extends Directive {
	private ExprNode msgExpr;

	public ErrorDirective(ExprNode msgExpr, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
	}

	@Override
	public AsmNode copy() {
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		msgExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		Value msg = msgExpr.evaluate(state);
		if (msg.isInvalid())
			return this;
		throw new AsmErrorException(msg.getString(range), range);
	}
}
