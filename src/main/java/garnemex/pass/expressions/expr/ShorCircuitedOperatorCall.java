package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.BooleanValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * The boolean operators && and ||. The right side is only evaluated when the left side doesn't
 * decide the result already, so it may rely on the left side (x != null && x.get(0) > 1).
 */
public class ShorCircuitedOperatorCall extends ExprNode {
	private boolean isAnd;
	private ExprNode left;
	private ExprNode right;

	public ShorCircuitedOperatorCall(String operator, SourceRange range, ExprNode left, ExprNode right) {
		super(range);
		// The parser gives only "&&" and "||".
		this.isAnd = operator.equals("&&");
		this.left = left;
		this.right = right;
	}

	@Override
	public void executePrepass(EvaluationState state) {
		left.executePrepass(state);
		right.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		Value l = left.evaluate(state);
		// An unknown left side leaves the result unknown; the right side is not evaluated, as it
		// may depend on the left one.
		if (l.isInvalid())
			return BooleanValue.invalid;
		boolean lb = l.getBoolean(range);
		// false && x is false and true || x is true, whatever x is.
		if (isAnd != lb)
			return BooleanValue.get(lb);

		Value r = right.evaluate(state);
		if (r.isInvalid())
			return BooleanValue.invalid;
		return BooleanValue.get(r.getBoolean(range));
	}

	@Override
	public String toString() {
		return isAnd ? "&&" : "||";
	}
}
