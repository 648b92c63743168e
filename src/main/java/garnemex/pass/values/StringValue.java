/*
 * Implements the script string type as an immutable value around a Java String, with the function
 * table that string operations dispatch through. The table starts from Value's standard functions
 * and is extended once, in a static block, with comparison, concatenation, conversion, indexing,
 * slicing, case and join entries. Each entry reads its operands through getString, getInt or
 * getIterator. A non-string operand with a string form is therefore accepted, and one without
 * makes the conversion throw an AsmErrorException carrying the source range.
 */
package garnemex.pass.values;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function2Arg;
import garnemex.pass.function.special.Function3Arg;
import garnemex.pass.function.special.FunctionVarArg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.pass.values.valueiterator.IValueIterator;

public class StringValue extends ImmutableValue {
	/**
	 * Shared invalid marker built by the private constructor, so its string is null and it prints
	 * as "<<Invalid String>>".
	 */
	public static Value invalid = new StringValue();
	public static Value emptyString = new StringValue("");
	private String string;
	
	static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
	static
	{
		functions.add(new Function2Arg("==", BooleanValue.invalid, (value1, value2, range) -> BooleanValue.get(value1.getString(range).equals(value2.getString(range)))));
		functions.add(new Function2Arg("!=", BooleanValue.invalid, (value1, value2, range) -> BooleanValue.get(!value1.getString(range).equals(value2.getString(range)))));
		functions.add(new Function1Arg("size", NumberValue.invalid, (value, range) -> new NumberValue(value.getString(range).length())));
		// Boolean.parseBoolean yields true only for "true" in any letter case; every other text,
		// including "", becomes false.
		functions.add(new Function1Arg("asBoolean", BooleanValue.invalid, (value, range) -> BooleanValue.get(Boolean.parseBoolean(value.getString(range)))));
		functions.add(new Function2Arg("+", StringValue.invalid, (value1, value2, range) -> new StringValue(value1.getString(range) + value2.getString(range))));

		// Takes the string and an optional radix, so one or two arguments. Radix 10 parses as a
		// double, accepting forms like "1.5" or "1e3"; any other radix parses a whole long, e.g.
		// ("ff", 16) gives 255. Parse failures become AsmErrorException.
		functions.add(new FunctionVarArg("asNumber", NumberValue.invalid, (args, range) -> {
			if (args.length < 1 || args.length > 2)
				throw new AsmErrorException("Invalid number of arguments. The asNumber funtion takes zero or one argument", range);

			String str = args[0].getString(range);
			int radix = 10;

			if (args.length >= 2)
				radix = args[1].getInt(range);

			try {
				if (radix == 10)
					return new NumberValue(Double.parseDouble(str));
				return new NumberValue(Long.parseLong(str, radix));
			} catch (NumberFormatException e)
			{
				throw new AsmErrorException("Not a valid number : " + str, range);
			}
		}));
		functions.add(new Function2Arg("charAt", StringValue.invalid, (value1, value2, range) -> {
			String str = value1.getString(range);
			int i = value2.getInt(range);

			// Rejects indexes outside 0..length-1, e.g. "abc" with 3, before String.charAt could
			// throw its own exception.
			if (i < 0 || str.length() <= i)
				throw new AsmErrorException("Index out of bounds: " + i, range);

			return CharValue.encode(str.charAt(i));
		}));
		functions.add(new Function3Arg("substring", StringValue.invalid, (value1, value2, value3, range) -> {
			String str = value1.getString(range);
			int start = value2.getInt(range);
			int end = value3.getInt(range);

			// Together the three checks cover every case where String.substring would throw. For
			// example, "hello" with 1 and 3 gives "el", and equal indexes give "".
			if (start < 0)
				throw new AsmErrorException("Start index out of bounds: " + start, range);

			if (end > str.length())
				throw new AsmErrorException("End index out of bounds: " + end, range);

			if (start > end)
				throw new AsmErrorException("End index bigger than startindex: " + start+","+end, range);


			return new StringValue(str.substring(start, end));
		}));
		functions.add(new Function1Arg("toUpperCase", StringValue.invalid, (value, range) -> new StringValue(value.getString(range).toUpperCase())));
		functions.add(new Function1Arg("toLowerCase", StringValue.invalid, (value, range) -> new StringValue(value.getString(range).toLowerCase())));
		functions.add(new Function2Arg("join", StringValue.invalid, (value1, value2, range) -> join(value1, value2, range)));
	}

	private StringValue()
	{
		setInvalid();
	}

	/**
	 * Maps a Java null to the null value instead of building a string value around null.
	 */
	public static Value valueOf(String string)
	{
		if (string == null)
			return NullValue.instance;

		return new StringValue(string);
	}

	public StringValue(String string)
	{
		this.string = string;
	}

	@Override
	public String getType() {
		return isInvalid() ? "Invalid String" : "String";
	}
	
	@Override
	public boolean hasString() {
		return true;	
	}
	
	@Override
	public void getString(ToStringParams params) 
	{
		// Only a value that is invalid and has no text prints the marker.
		if (isInvalid() && string == null)
		{
			params.sb().append("<<Invalid String>>");
			return;
		}
		
		// Inside a container the text is quoted, so a list of strings shows "abc" with quotes,
		// while a top-level getString(range) call leaves it bare.
		if (params.isInsideContainer())
			params.sb().append("\"");	
		
		params.sb().append(string);
		
		if (params.isInsideContainer())
			params.sb().append("\"");			
	
	}
	
	@Override
	public FunctionTable getFunctions() {
		return functions;
	}

	/**
	 * The first argument is the separator and the second any iterable value. The separator goes
	 * only between elements: "," with a, b, c gives "a,b,c", one element gives that element alone,
	 * and an empty iterator gives "".
	 */
	private static Value join(Value implodeValue, Value arrayValue, SourceRange range)
	{
		String implodeString = implodeValue.getString(range);
		IValueIterator iterator = arrayValue.getIterator(range);

		StringBuilder sb = new StringBuilder();
		if (iterator.hasNext())
			sb.append(iterator.next(range).getString(range));

		while (iterator.hasNext())
		{
			sb.append(implodeString);
			sb.append(iterator.next(range).getString(range));
		}

		return new StringValue(sb.toString());
	}

}
