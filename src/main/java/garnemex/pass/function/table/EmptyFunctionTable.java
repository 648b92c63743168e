package garnemex.pass.function.table;

import garnemex.pass.function.IFunction;

/**
 * A table without functions, for values that offer none: every lookup misses.
 */
public class EmptyFunctionTable extends FunctionTable {

	public static final EmptyFunctionTable instance = new EmptyFunctionTable();

	private EmptyFunctionTable() {
	}

	@Override
	public IFunction get(String name, int noOfArguments) {
		return null;
	}
}
