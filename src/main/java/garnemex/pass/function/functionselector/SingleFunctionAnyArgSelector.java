package garnemex.pass.function.functionselector;

import garnemex.pass.function.Function;

/**
 * Holds exactly one function and gives it for every number of arguments; the function checks the
 * arguments itself (a struct constructor takes none or one for each field).
 */
public class SingleFunctionAnyArgSelector implements IFunctionSelector {
	private Function function;

	public SingleFunctionAnyArgSelector(Function function) {
		this.function = function;
	}

	@Override
	public Function getFunction(int noOfArguments) {
		return function;
	}

	/**
	 * Always false: the selector keeps its one function.
	 */
	@Override
	public boolean addFunction(Function function) {
		return false;
	}
}
