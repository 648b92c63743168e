package garnemex.pass.valueholder;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * The place a symbol's value is kept. get and set are what scripts do and may record side
 * effects; the WithoutSideEffect forms only read or store.
 */
public interface IValueHolder {
	public Value get(EvaluationState state, SourceRange range);

	public Value getWithoutSideeffect();

	public void set(Value value, EvaluationState state, SourceRange range);

	public void setWithoutSideEffect(Value value);
}
