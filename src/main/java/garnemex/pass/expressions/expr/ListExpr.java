/*
 * Expression node for a list literal: the prepass and evaluation each visit the element
 * expressions in source order, and evaluation collects their values into a new ListValue.
 */
package garnemex.pass.expressions.expr;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ListExpr extends ExprNode {

	private List<ExprNode> valueExprs;

	public ListExpr(List<ExprNode> valueExprs, SourceRange range) {
		super(range);
		this.valueExprs = valueExprs;
	}

	@Override
	public void executePrepass(EvaluationState state) {
		for (int i = 0; i < valueExprs.size(); i++) {
			ExprNode expr = valueExprs.get(i);
			expr.executePrepass(state);
		}
	}

	@Override
	public Value evaluate(EvaluationState state) {
		// Capacity is the element count, and an empty literal gives an empty list.
		ArrayList<Value> values = new ArrayList<Value>(valueExprs.size());
		for (int i = 0; i < valueExprs.size(); i++) {
			ExprNode expr = valueExprs.get(i);
			values.add(expr.evaluate(state));
		}
		return new ListValue(values.iterator());
	}

}
