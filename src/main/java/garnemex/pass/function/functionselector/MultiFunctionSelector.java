package garnemex.pass.function.functionselector;

import java.util.HashMap;
import java.util.Map;

import garnemex.pass.function.Function;

/**
 * The overloads of one name, one for each number of arguments. A function with a null count takes
 * any number of arguments and is used for the counts no other overload has.
 */
public class MultiFunctionSelector implements IFunctionSelector {
	private Map<Integer, Function> functions = new HashMap<>();
	private Function anyNoOfArgumentsFunction = null;

	/**
	 * The name is not kept: each function carries its own.
	 */
	public MultiFunctionSelector(String name) {
	}

	@Override
	public Function getFunction(int noOfArguments) {
		Function function = functions.get(noOfArguments);
		return function != null ? function : anyNoOfArgumentsFunction;
	}

	@Override
	public boolean addFunction(Function function) {
		Integer noOfArguments = function.getNoOfArguments();
		if (noOfArguments == null) {
			if (anyNoOfArgumentsFunction != null)
				return false;
			anyNoOfArgumentsFunction = function;
			return true;
		}
		if (functions.containsKey(noOfArguments))
			return false;
		functions.put(noOfArguments, function);
		return true;
	}
}
