package garnemex.pass.function;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A function scripts can call, looked up by name and number of arguments.
 */
public interface IFunction {
	public String getName();

	/**
	 * Null when the function takes any number of arguments.
	 */
	public Integer getNoOfArguments();

	/**
	 * What a call gives when an argument is invalid and the function doesn't handle that itself.
	 */
	public Value getInvalidResult(Value[] args);

	public boolean handlesInvalidArguments();

	public Value execute(Value[] args, EvaluationState state, SourceRange range);
}
