package garnemex.pass.expressions.stmt;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A statement that is just an expression, e.g. ".eval x = 2" or ".eval list.add(1)". It declares
 * nothing.
 */
public class ExprOnlyStmt extends StmtNode {
	private ExprNode expr;

	public ExprOnlyStmt(ExprNode expr, SourceRange range) {
		super(range);
		this.expr = expr;
	}

	@Override
	public void executeMetaRegistrations(EvaluationState state) {
	}

	@Override
	public void executePrepass(EvaluationState state) {
		expr.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		return expr.evaluate(state);
	}

	@Override
	public String toString() {
		return "ExprOnlyStmt";
	}
}
