package garnemex.pass.function.functionselector;

import garnemex.pass.function.Function;

/**
 * What a namespace keeps under a function name: the overloads of that name, picked by the number
 * of arguments of a call.
 */
public interface IFunctionSelector {
	/**
	 * @return the function for that many arguments, or null when there is none
	 */
	public Function getFunction(int noOfArguments);

	/**
	 * Adds an overload.
	 * @return false, and nothing is added, when the selector already has a function for that
	 *         number of arguments or takes no further functions
	 */
	public boolean addFunction(Function function);
}
