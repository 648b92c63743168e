package garnemex.pass.expressions.expr;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * An operator on two values that the left value implements itself (a Value method) rather than
 * through its function table. Both values are passed on even when invalid; the left value decides
 * what that gives (a loop label's scope array gives an invalid scope for a not yet known index).
 */
public class ValOperator2Arg extends ExprNode {
	private ExprNode arg1;
	private ExprNode arg2;
	private Func4<Value, Value, EvaluationState, SourceRange, Value> operator;

	private ValOperator2Arg(ExprNode arg1, ExprNode arg2, Func4<Value, Value, EvaluationState, SourceRange, Value> operator, SourceRange range) {
		super(range);
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.operator = operator;
	}

	/**
	 * value[index] (Value.operatorIndex), e.g. loop[2].label for the third pass of a labeled loop.
	 */
	public static ValOperator2Arg createIndexOperator(ExprNode arg1, ExprNode arg2, SourceRange range) {
		return new ValOperator2Arg(arg1, arg2, (v1, v2, state, r) -> v1.operatorIndex(v2, state, r), range);
	}

	@Override
	public void executePrepass(EvaluationState state) {
		arg1.executePrepass(state);
		arg2.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		Value v1 = arg1.evaluate(state);
		Value v2 = arg2.evaluate(state);
		return operator.apply(v1, v2, state, range);
	}
}
