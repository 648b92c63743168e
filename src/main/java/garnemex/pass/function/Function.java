package garnemex.pass.function;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Base of the functions: a name, a number of arguments (null for any), the value a call gives when
 * an argument is invalid, and whether the body is run even then.
 */
public abstract class Function implements IFunction {
	private String name;
	private Integer noOfArguments;
	private Value invalidResult;
	private boolean handlesInvalidArguments;

	public Function(String name, Integer noOfArguments, Value invalidResult) {
		this(name, noOfArguments, invalidResult, false);
	}

	public Function(String name, Integer noOfArguments, Value invalidResult, boolean handlesInvalidArguments) {
		this.name = name;
		this.noOfArguments = noOfArguments;
		this.invalidResult = invalidResult;
		this.handlesInvalidArguments = handlesInvalidArguments;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Integer getNoOfArguments() {
		return noOfArguments;
	}

	@Override
	public Value getInvalidResult(Value[] args) {
		return invalidResult;
	}

	@Override
	public boolean handlesInvalidArguments() {
		return handlesInvalidArguments;
	}

	@Override
	public abstract Value execute(Value[] args, EvaluationState state, SourceRange range);
}
