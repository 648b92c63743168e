package garnemex.pass.expressions.stmt;

import java.util.Collections;
import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A statement of the script language: a declaration or an expression. Unlike an expression it may
 * register symbols.
 */
public abstract class StmtNode {
	public static final List<StmtNode> emptyList = Collections.emptyList();

	protected SourceRange range;

	public StmtNode(SourceRange range) {
		this.range = range;
	}

	public abstract void executeMetaRegistrations(EvaluationState state);

	public abstract void executePrepass(EvaluationState state);

	public abstract Value evaluate(EvaluationState state);
}
