package garnemex.pass.expressions.expr;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * The * in an expression: the current memory position (the pseudo position inside .pseudopc).
 */
public class PcReference extends ExprNode {

	public PcReference(SourceRange range) {
		super(range);
	}

	@Override
	public void executePrepass(EvaluationState state) {
	}

	@Override
	public Value evaluate(EvaluationState state) {
		int pos = state.segmentMgr.getMemoryPosition();
		// A negative position is not known in this pass. As for an unresolved symbol, the
		// evaluation is marked so the node is evaluated again, and it is an error only when the
		// state requires resolved values.
		if (pos < 0) {
			state.sideeffectMgr.setErrorDuringFunctionEvaluation(true);
			if (state.failOnInvalidValue())
				throw new AsmErrorException("Can't resolve the current memory position", range);
			return NumberValue.invalid;
		}
		return new NumberValue(pos);
	}

	@Override
	public String toString() {
		return "*";
	}
}
