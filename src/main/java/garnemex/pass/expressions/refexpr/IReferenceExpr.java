package garnemex.pass.expressions.refexpr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.EvaluationState;

/**
 * An expression that names a place a value is kept in (a symbol, a field), so it can be read or
 * assigned.
 */
public interface IReferenceExpr {
	public SourceRange getSourceRange();

	public void executePrepass(EvaluationState state, ReferenceOperation operation);

	public IValueHolder getValueHolder(EvaluationState state);
}
