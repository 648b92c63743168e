package garnemex.pass.expressions.expr;

import java.util.Collections;
import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * An expression of the script language. The prepass looks up what it refers to; evaluate gives its
 * value in the current pass.
 */
public abstract class ExprNode {
	public static final List<ExprNode> emptyList = Collections.emptyList();

	protected SourceRange range;

	public ExprNode(SourceRange range) {
		this.range = range;
	}

	public SourceRange getSourceRange() {
		return range;
	}

	public abstract void executePrepass(EvaluationState state);

	public abstract Value evaluate(EvaluationState state);

	/**
	 * The value, when it is known without evaluation (before the prepass); otherwise null.
	 */
	public Value GetConstantValue(EvaluationState state) {
		return null;
	}
}
