package garnemex.pass.functionnode;

import garnemex.common.exceptions.ReturnException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * .return in a function body: ends the function with the value. The ReturnException unwinds the
 * rest of the body, loops included, up to the function call, which takes the value from it.
 */
public class ReturnFDirective extends FunctionDirective {

	private ExprNode valueExpr;

	/**
	 * valueExpr may be null (.return without a value), giving null.
	 */
	public ReturnFDirective(ExprNode valueExpr, SourceRange range) {
		super(range);
		this.valueExpr = valueExpr;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		if(valueExpr != null) {
			valueExpr.executePrepass(state);
		}
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		Value value = valueExpr == null ? NullValue.instance : valueExpr.evaluate(state);
		throw new ReturnException(value, range);
	}

}
