/*
 * Represents a struct instance: a named record whose fields live in VariableValueHolders, keyed by
 * name in declaration order. Script code reaches the fields through function-table entries that
 * pick a field by name or by position, and through localGetVariable for direct member access.
 * StructValueFunction puts the struct-specific entries behind one check that returns the invalid
 * result for an invalid struct. Printing, invalid-content checks and locking walk the fields
 * recursively, and each has its own guard so a struct that contains itself does not recurse
 * forever.
 */
package garnemex.pass.values;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.special.ValFunction2Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class StructValue extends LockableValue {

	private String structName;
	/**
	 * Holds the declared order used for positional access; the list is stored as passed in.
	 */
	private List<String> variableNames;
	private Map<String,IValueHolder> variables = new LinkedHashMap<String,IValueHolder>();
	/**
	 * Built once from the name count, so getNoOfFields returns the same value on every call.
	 */
	private Value noOfFields;
	
	static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
	private static abstract class StructValueFunction extends Function
	{
		public StructValueFunction(String name, int noOfArgs, Value invalidValue)
		{
            super(name, noOfArgs, invalidValue, true);
        }

		@Override
		public Value execute(Value[] args, EvaluationState state, SourceRange range) {
			// The cast assumes the table is only dispatched with a struct as first argument.
			StructValue structValue = (StructValue) args[0];
			if (structValue.isInvalid())
				return getInvalidResult(args);
			
			return f(structValue, state, range, args);
		}
		
		abstract protected Value f(StructValue value, EvaluationState state, SourceRange range, Value... args);

		String getFieldName(Value index, StructValue struct, SourceRange range)
		{
			// A numeric key selects by position and wins over any string form. With fields [x, y],
			// index 1 gives "y" and index 2 throws; any other key must match a declared name.
			if (index.hasDouble())
			{
				int intVal = index.getInt(range);
				if (intVal >= 0 && struct.variableNames.size() > intVal)
					return struct.variableNames.get(intVal);

				throw new AsmErrorException("Invalid name index: " + intVal, range);
			}

			String name = index.getString(range);
			if (!struct.variableNames.contains(name))
				throw new AsmErrorException("Unknown field name: " + name, range);

			return name;
		}
	}
	static
	{
		functions.add(new StructValueFunction("getStructName", 1, InvalidValue.instance) {
			@Override
			protected Value f(StructValue value, EvaluationState state, SourceRange range, Value... args) {
				return new StringValue(value.structName);
			}
		});
		functions.add(new StructValueFunction("get", 2, InvalidValue.instance) {
			@Override
			protected Value f(StructValue value, EvaluationState state, SourceRange range, Value... args) {
				if (args[1].isInvalid())
					return InvalidValue.instance;

				String field = getFieldName(args[1], value, range);
				// The lookup cannot return null, since getFieldName only passes declared names and
				// the constructor put a holder for each one.
				return value.variables.get(field).get(state, range);
			}
		});
		functions.add(new StructValueFunction("set", 3, InvalidValue.instance) {
			@Override
			protected Value f(StructValue value, EvaluationState state, SourceRange range, Value... args) {
				if (args[1].isInvalid())
					return InvalidValue.instance;

				String field = getFieldName(args[1], value, range);
				Value rval = args[2];
				value.variables.get(field).set(rval, state, range);

				return NullValue.instance;
			}
		});
		functions.add(new StructValueFunction("getFieldNames", 1, InvalidValue.instance) {
			@Override
			protected Value f(StructValue value, EvaluationState state, SourceRange range, Value... args) {
				ListValue list = new ListValue(0);
				for (String name : value.variableNames)
					list.add(new StringValue(name));

				return list;
			}
		});
		functions.add(new StructValueFunction("getNoOfFields", 1, InvalidValue.instance) {
			@Override
			protected Value f(StructValue value, EvaluationState state, SourceRange range, Value... args) {
				return value.noOfFields;
			}
		});
		// Equality is identity, so two structs with equal fields compare unequal unless they are
		// the same instance.
		functions.add(new ValFunction2Arg("==", BooleanValue.invalid, (value1, value2, range) -> BooleanValue.get(value1 == value2)));
		functions.add(new ValFunction2Arg("!=", BooleanValue.invalid, (value1, value2, range) -> BooleanValue.get(value1 != value2)));

	}
	
	public StructValue(String structName, List<String> variableNames, Value[] values)
	{
		this.structName = structName;
		this.variableNames = variableNames;
		
		noOfFields = new NumberValue(variableNames.size());
		
		for (int i=0;i<variableNames.size();i++)
		{
			String variableName = variableNames.get(i);
			// With null values every field starts as the null value; otherwise values needs at
			// least as many entries as there are names, matched by index. A repeated name keeps
			// only its later value in the map, while noOfFields still counts it twice.
			Value value = values == null ? NullValue.instance : values[i];
			VariableValueHolder holder = new VariableValueHolder(value);
			variables.put(variableName, holder);
		}
	}
	private boolean checkingInvalidContent = false;
	@Override
	public boolean hasInvalidContent() {
		// Re-entry guard: when a field leads back to this struct, the nested call answers false
		// instead of looping, and the outer call gives the result.
		if (checkingInvalidContent)
			return false;

		checkingInvalidContent = true;
		boolean hasInvalid = false;
		for (IValueHolder holder : variables.values())
		{
			if (holder.getWithoutSideeffect().isInvalidOrInvalidContent())
			{
				hasInvalid = true;
				break;
			}
		}
		checkingInvalidContent = false;
		return hasInvalid;
	}


	@Override
	public String getType() {
		return "struct";
	}

	@Override
	public boolean hasString() {
		return true;
	}

	@Override
	public void getString(ToStringParams params)
	{
		StringBuilder sb = params.sb();
		if (isInvalid())
		{
			sb.append("<<Invalid Struct>>");
			return;
		}

		// The header is written before the cycle check, so a repeated struct prints as "{#Name
		// ...}".
		sb.append("{#");
		sb.append(structName);
		sb.append(" ");

		// A struct met again inside itself prints "..." to cut cycles; the visited set is shared
		// through params.
		if (params.visited().contains(this))
		{
			sb.append("...}");
			return;
		}

		params.visited().add(this);
		// Field values print as inside a container, so string fields appear quoted, e.g. {#Point
		// label: "a"}.
		ToStringParams valueParams = params.withIsInsideContainer(true);

		boolean first = true;
		// The fields print in declared order.
		for (Map.Entry<String,IValueHolder> entry : variables.entrySet())
		{
			if (!first) 
				sb.append(", ");
				
			first = false;
			
			sb.append(entry.getKey());
			sb.append(": ");
			entry.getValue().getWithoutSideeffect().getString(valueParams);
		}
		sb.append("}");
		// Removing the entry afterwards means only nesting counts as a cycle; the same struct
		// appearing twice side by side prints in full both times.
		params.visited().remove(this);
	}

	@Override
	public IValueHolder localGetVariable(String name, SourceRange range)
			throws AsmException {	
		// Returns null for an unknown name, which Value.getVariable turns into an error.
		return variables.get(name);
	}
	@Override
	public FunctionTable getFunctions() {
		return functions;
	}
	@Override
	public void lock(SourceRange range)
	{
		if (isLocked)
			return;

		// The flag is set before recursing, so a cycle back to this struct stops at the check
		// above.
		isLocked = true;
		// Locks the values the fields currently hold, not the holders themselves.
		for (IValueHolder holder : variables.values())
			holder.getWithoutSideeffect().lock(range);
	}
		
}
