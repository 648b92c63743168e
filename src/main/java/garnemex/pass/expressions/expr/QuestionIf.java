package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * cond ? a : b. Only the chosen side is evaluated.
 */
public class QuestionIf extends ExprNode {
	private ExprNode condition;
	private ExprNode trueExpr;
	private ExprNode falseExpr;

	public QuestionIf(ExprNode condition, ExprNode trueExpr, ExprNode falseExpr, SourceRange range) {
		super(range);
		this.condition = condition;
		this.trueExpr = trueExpr;
		this.falseExpr = falseExpr;
	}

	@Override
	public void executePrepass(EvaluationState state) {
		condition.executePrepass(state);
		trueExpr.executePrepass(state);
		falseExpr.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		Value c = condition.evaluate(state);
		// With an unknown condition neither side is evaluated (they may have side effects). The
		// result is an invalid number, the most common kind, whose operators give invalid results
		// instead of failing while the condition is resolved.
		if (c.isInvalid())
			return NumberValue.invalid;
		return c.getBoolean(range) ? trueExpr.evaluate(state) : falseExpr.evaluate(state);
	}
}
