package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A literal: a number, string, boolean or null, or a value handed in ready-made. It refers to
 * nothing, so the prepass has nothing to do and the value is known before it.
 */
public class Constant extends ExprNode {
	private Value value;

	public Constant(Value value, SourceRange range) {
		super(range);
		this.value = value;
	}

	@Override
	public void executePrepass(EvaluationState state) {
	}

	@Override
	public Value evaluate(EvaluationState state) {
		return value;
	}

	@Override
	public Value GetConstantValue(EvaluationState state) {
		return value;
	}

	@Override
	public String toString() {
		return "Constant(" + value + ")";
	}
}
