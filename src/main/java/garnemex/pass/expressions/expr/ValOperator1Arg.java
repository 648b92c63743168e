package garnemex.pass.expressions.expr;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * An operator on one value that the value implements itself (a Value method) rather than through
 * its function table. The value gets the call even when it is invalid: a label not yet placed can
 * still know its bank, so it decides what it returns.
 */
public class ValOperator1Arg extends ExprNode {
	private ExprNode arg;
	private Func3<Value, EvaluationState, SourceRange, Value> operator;

	private ValOperator1Arg(ExprNode arg, Func3<Value, EvaluationState, SourceRange, Value> operator, SourceRange range) {
		super(range);
		this.arg = arg;
		this.operator = operator;
	}

	/**
	 * ^value: the bank of a label (Value.operatorUnaryXor).
	 */
	public static ValOperator1Arg createUnaryXorOperator(ExprNode arg, SourceRange range) {
		return new ValOperator1Arg(arg, (v, state, r) -> v.operatorUnaryXor(state, r), range);
	}

	@Override
	public void executePrepass(EvaluationState state) {
		arg.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		return operator.apply(arg.evaluate(state), state, range);
	}
}
