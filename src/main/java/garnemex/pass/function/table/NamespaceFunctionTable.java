/*
 * Exposes the functions of one Namespace as a FunctionTable. Names are looked up in the
 * namespace's map of function selectors, and each match is wrapped in a StaticToObjectFunction so
 * it can be returned as an IFunction. Unlike the base class, getOrError reports an unknown name
 * and an unmatched argument count as two separate errors.
 */
package garnemex.pass.function.table;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.IFunction;
import garnemex.pass.function.StaticToObjectFunction;
import garnemex.pass.function.functionselector.IFunctionSelector;
import garnemex.state.namespace.Namespace;

public class NamespaceFunctionTable extends FunctionTable {


	// Fields
	private Namespace namespace;

	
	// Constructor ************************************************************************************

	public NamespaceFunctionTable(Namespace namespace) {
		this.namespace = namespace;
	}
	

	// Function Lookups ************************************************************************************


	public IFunction get(String name, int noOfArguments) {
		IFunctionSelector fs = namespace.getFunctions().get(name);
		if(fs == null) {
			return null;
		}
		// The selector is queried with one less than the caller's count, so a call with 3
		// arguments selects by 2. A new wrapper is built on each successful lookup.
		Function fun = fs.getFunction(noOfArguments - 1);
		if(fun != null) {
			return new StaticToObjectFunction(fun);
		}
		return null;
	}
	
	public IFunction getOrError(String name, int noOfArguments, SourceRange errorRange) {
		IFunctionSelector fs = namespace.getFunctions().get(name);
		if(fs == null) {
			throw new AsmErrorException("Unknown function '" + name + "'.", errorRange);
		}
		Function fun = fs.getFunction(noOfArguments - 1);
		if(fun != null) {
			return new StaticToObjectFunction(fun);
		}
		else {
			throw new AsmErrorException("Invalid no of args for function '" + name + "'.", errorRange);
		}
	}

	
}
