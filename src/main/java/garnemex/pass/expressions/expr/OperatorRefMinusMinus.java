package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.refexpr.IReferenceExpr;
import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.function.IFunction;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Implements a--: decreases the target by one (the "-" operator of its value with 1) and gives
 * the value it had before.
 */
public class OperatorRefMinusMinus extends ExprNode {
	private IReferenceExpr refExpr;

	public OperatorRefMinusMinus(IReferenceExpr ref, SourceRange range) {
		super(range);
		this.refExpr = ref;
	}

	@Override
	public void executePrepass(EvaluationState state) {
		refExpr.executePrepass(state, ReferenceOperation.readAndWrite);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		IValueHolder vh = refExpr.getValueHolder(state);
		Value v1 = vh.get(state, range);
		// An invalid value is returned unchanged and the target is not written, as with -=.
		if (v1.isInvalid())
			return v1;
		Value[] args = new Value[] { v1, NumberValue.one };
		IFunction f = v1.getFunctions().getOrError("-", 2, range);
		vh.set(f.execute(args, state, range), state, range);
		return v1;
	}
}
