package garnemex.pass.function.functionselector;

import java.util.List;

import garnemex.pass.function.Function;

/**
 * Builds the selector for the functions a library gives under one name.
 */
public class FunctionSelectorCreator {

	/**
	 * The functions become the overloads of a MultiFunctionSelector, where the first function of a
	 * count wins.
	 * @param functions	at least one function, all of the same name
	 */
	public static IFunctionSelector create(List<Function> functions) {
		MultiFunctionSelector selector = new MultiFunctionSelector(functions.get(0).getName());
		for (Function function : functions)
			selector.addFunction(function);
		return selector;
	}
}
