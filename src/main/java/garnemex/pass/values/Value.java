/*
 * Abstract base for every script value. It fixes the type name and function table that each
 * subclass must supply, and gives default behaviours the others override. Conversions to string,
 * boolean, number and iterator come in has/get pairs: the base has-method answers false and the
 * base get-method throws AsmErrorException naming the type. Member lookup goes through
 * getVariable, which asks the localGetVariable hook and throws when the hook gives null. The lock,
 * number and string functions live in one lazily built table that subclass tables start from.
 */
package garnemex.pass.values;

import java.util.HashSet;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valuerep.ValueRepresentation;
import garnemex.pass.values.interfaces.ICallable;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.state.EvaluationState;

public abstract class Value implements ILockable, ICallable {
	/**
	 * Set only through setInvalid; nothing in this class clears it.
	 */
	private boolean isInvalid = false;

	public abstract String getType();
	
	/**
	 * Obtain a representation, or null if this value doesn't have it.
	 */
	public Object getRepresentation(ValueRepresentation representation) 
	{
		return null;
	}
	
	public boolean hasRepresentation(ValueRepresentation representation)
	{
		// Subclasses override only getRepresentation; availability follows from a non-null result.
		return getRepresentation(representation) != null;
	}

	abstract public FunctionTable getFunctions();

	protected IValueHolder localGetVariable(String name, SourceRange range)
	{
		return null;
	}

	public boolean isInvalid()
	{
		return isInvalid;
	}

	public boolean hasInvalidContent() {
		return false;
	}

	public boolean isInvalidOrInvalidContent()
	{
		return isInvalid() || hasInvalidContent();
	}
	
	protected Value setInvalid()
	{
		isInvalid = true;
		// Returns this, so a constructor or factory can mark the value and hand it back in one
		// expression.
		return this;
	}

	private static StdFunctionTable functions = null;
	private static StdFunctionTable createStdFunctions()
	{
		StdFunctionTable functions = new StdFunctionTable();
		functions.add(new Function1Arg("lock", (value, range) ->{
			// Returns the same value after locking, so the call can be chained.
			value.lock(range);
			return value;
		}));
		// Goes through getDouble, so a value with no number form throws rather than giving an
		// invalid number.
		functions.add(new Function1Arg("number", NumberValue.invalid, (value, range) -> new NumberValue(value.getDouble(range))));
		functions.add(new Function1Arg("string", StringValue.invalid, (value, range) ->new StringValue(value.getString(range))));

		return functions;
	}
	
	protected static StdFunctionTable getStandardFunctions() {
		// Built on the first call, which comes from whichever value subclass first builds its own
		// table.
		if (functions == null)
			functions = createStdFunctions();
		
		return functions;
	}
	
	public IValueHolder getVariable(String name, SourceRange range) {
		IValueHolder valueHolder = localGetVariable(name, range);
		if (valueHolder == null)
			throw new AsmErrorException("Variable '" + name + "' not present on value of type '" + getType() +"'", range);
				
		return valueHolder;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

	public Value operatorIndex(Value index, EvaluationState state, SourceRange range) {
		throw new AsmErrorException("[] operator not defined on value", range);
	}
	
	public Value operatorUnaryXor(EvaluationState state, SourceRange range) {
		throw new AsmErrorException("Unary ^ operator not defined on value", range);
	}

	public boolean hasString()
	{
		return false;
	}

	public String getString(SourceRange range)
	{
		// Uses a fresh builder, an empty visited set and isInsideContainer false, so a top-level
		// string prints unquoted.
		ToStringParams params = new ToStringParams(new StringBuilder(), new HashSet<>(), range, false);
		getString(params);
		return params.sb().toString();
	}

	public void getString(ToStringParams params)
	{
		throw new AsmErrorException("Can't get a string representation from a value of type " + getType(), params.range());
	}

	public boolean hasBoolean()
	{
		return false;
	}

	public boolean getBoolean(SourceRange range)
	{
		throw new AsmErrorException("Can't get a boolean representation from a value of type " + getType(), range);
	}

	public boolean hasDouble()
	{
		return false;
	}

	public double getDouble(SourceRange range)
	{
		throw new AsmErrorException("Can't get a double representation from a value of type " + getType(), range);
	}

	public int getInt(SourceRange range)
	{
		// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values
		// beyond the int range clamp to its limits.
		return (int) getDouble(range);
	}

	public long getLong(SourceRange range)
	{
		return (long) getDouble(range);
	}

	public boolean hasIterator()
	{
		return false;
	}

	public IValueIterator getIterator(SourceRange range)
	{
		throw new AsmErrorException("Can't get an iterator representation from a value of type " + getType(), range);
	}

	public boolean isZeropageBound() {
		return false;
	}
}
