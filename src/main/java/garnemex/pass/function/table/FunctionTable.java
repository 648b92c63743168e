/*
 * Lookup contract for functions keyed by name and argument count. Subclasses supply get, and
 * getOrError turns a null result from get into an AsmErrorException that carries the caller's
 * source range.
 */
package garnemex.pass.function.table;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.IFunction;

public abstract class FunctionTable {

	public FunctionTable() {
	}
	
	/**
	 * Both shorter overloads pass no source range and overwrite set to false, and both end in the
	 * three-argument add.
	 */
	public AsmError add(IFunction fun) {
		return add(fun, null);
	}
	
	public AsmError add(IFunction fun, SourceRange range) {
		return add(fun, false, range);
	}

	public AsmError add(IFunction fun, boolean overwrite, SourceRange range) {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * @return Null if function not found or wrong number of args.
	 */
	public abstract IFunction get(String name, int noOfArguments);

	public IFunction getOrError(String name, int noOfArguments, SourceRange errorRange) {
		IFunction fun = get(name, noOfArguments);
		if(fun == null) {
			throw new AsmErrorException("Unknown function '" + name + "' or invalid number of arguments.", errorRange);
		}
		return fun;
	}

}
