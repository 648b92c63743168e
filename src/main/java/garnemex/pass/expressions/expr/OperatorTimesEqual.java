/*
 * Compound multiplication assignment: the target is prepared for both reading and writing. At
 * evaluation its current value and the right side are passed to the left value's two-argument "*"
 * function. The result replaces the target's value and is returned, but an invalid left value is
 * returned without any write.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.refexpr.IReferenceExpr;
import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.function.IFunction;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class OperatorTimesEqual extends ExprNode {
	private ExprNode expr;
	private IReferenceExpr refExpr;

	public OperatorTimesEqual(IReferenceExpr ref, ExprNode expr,
			SourceRange range) {
		super(range);
		this.expr = expr;
		this.refExpr = ref;
	}

	@Override
	public void executePrepass(EvaluationState state) {
		refExpr.executePrepass(state, ReferenceOperation.readAndWrite);
		expr.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		// The holder is fetched once, so the read and the later write go to the same target.
		IValueHolder vh = refExpr.getValueHolder(state);
		Value v1 = vh.get(state, range);
		Value r = expr.evaluate(state);
		if (v1.isInvalid())
			return v1;
		Value[] args = new Value[] { v1, r };
		IFunction f = v1.getFunctions().getOrError("*", 2, range);
		Value v;
		if (r.isInvalid() && !f.handlesInvalidArguments()) {
			v = f.getInvalidResult(args);
		} else {
			v = f.execute(args, state, range);
		}
		vh.set(v, state, range);
		return v;
	}
}
