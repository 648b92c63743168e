package garnemex.pass.function.table;

import java.util.HashMap;
import java.util.Map;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.IFunction;

public class StdFunctionTable extends FunctionTable {

	/**
	 * Key under which functions with a null argument count are stored; they match any count that
	 * has no exact entry.
	 */
	private static Integer anyNoOfArguments = -1;
	
	// Attributes
	private Map<String, Map<Integer, IFunction>> functionMap = new HashMap<String, Map<Integer, IFunction>>();


	public StdFunctionTable() {
	}
	
	/**
	 * Copies the per-name maps too, so additions to either table stay in that table.
	 */
	public StdFunctionTable(StdFunctionTable functionTable) {
		functionTable.functionMap.forEach((name, fMap) -> functionMap.put(name, new HashMap<Integer, IFunction>(fMap)));
	}
	
	
	// General Functions ************************************************************************************

	public AsmError add(IFunction fun, boolean overwrite, SourceRange errorRange) {
		String name = fun.getName();
		Map<Integer, IFunction> fMap = functionMap.get(name);
		if(fMap == null) {
			fMap = new HashMap<Integer, IFunction>();
			functionMap.put(name, fMap);
		}
		// A null count is stored under -1, so only one any-count function can exist per name.
		Integer funNoOfArgs = fun.getNoOfArguments() == null ? anyNoOfArguments : fun.getNoOfArguments();
		// With overwrite set, an existing entry for the same count is replaced silently. Otherwise
		// the duplicate is reported and the table is left unchanged.
		if(!fMap.containsKey(funNoOfArgs) || overwrite) {
			fMap.put(funNoOfArgs, fun);
		}
		else {
			return new AsmError("The function '" + name + "' is already defined.", errorRange);
		}			
		return null;
	}

	
	// Function Lookups ************************************************************************************


	public IFunction get(String name, int noOfArguments) {
		// Find functions for this name
		Map<Integer, IFunction> fMap = functionMap.get(name);
		if(fMap == null) {
			return null;
		}
		// Find function with matching number of arguments or same name with any number of arguments
		IFunction fun = fMap.get(noOfArguments);
		if(fun == null) {
			fun = fMap.get(anyNoOfArguments);
		}
		if(fun == null) {
			return null;
		}
		return fun;
	}
	
	public IFunction getOrError(String name, int noOfArguments, SourceRange errorRange) {
		// Find functions for this name
		Map<Integer, IFunction> fMap = functionMap.get(name);
		if(fMap == null) {
			throw new AsmErrorException("Unknown function : " + name, errorRange);
		}
		// Find function with matching number of arguments or same name with any number of arguments
		IFunction fun = fMap.get(noOfArguments);
		if(fun == null) {
			fun = fMap.get(anyNoOfArguments);
		}
		if(fun != null) {
			return fun;
		}
		else {
			throw new AsmErrorException("Invalid number of arguments for : " + name, errorRange);
		}
	}


}
