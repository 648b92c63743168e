package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.refexpr.IReferenceExpr;
import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Implements a = b: stores the right side in the target and gives it as the result, so
 * assignments chain (a = b = 0).
 */
public class OperatorAssign extends ExprNode {
	private IReferenceExpr refExpr;
	private ExprNode expr;

	public OperatorAssign(IReferenceExpr ref, ExprNode expr, SourceRange range) {
		super(range);
		this.refExpr = ref;
		this.expr = expr;
	}

	@Override
	public void executePrepass(EvaluationState state) {
		refExpr.executePrepass(state, ReferenceOperation.write);
		expr.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		// The target is resolved first, so an obj.field target is evaluated before the right side,
		// as with the other assignment operators.
		IValueHolder vh = refExpr.getValueHolder(state);
		Value v = expr.evaluate(state);
		// An invalid value is stored too; the holder's side effect replays it as an invalid one.
		vh.set(v, state, range);
		return v;
	}
}
