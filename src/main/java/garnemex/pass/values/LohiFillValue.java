package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;

/**
 * The value a label on a .lohifill connects to. The directive stores the label and the table size
 * each pass; the members lo and hi give the addresses of the low-byte table (the label) and of the
 * high-byte table that follows it.
 */
public class LohiFillValue extends ImmutableValue {
	private static FunctionTable functions = new StdFunctionTable(getStandardFunctions());

	/**
	 * Null until the directive's first pass.
	 */
	public LabelValue label;
	public int size;

	@Override
	protected IValueHolder localGetVariable(String name, SourceRange range) {
		if (name.equals("lo"))
			return new ConstantValueHolder(getLoAddress());
		if (name.equals("hi")) {
			Value lo = getLoAddress();
			return new ConstantValueHolder(lo.isInvalid() ? NumberValue.invalid : new NumberValue(lo.getDouble(range) + size));
		}
		return null;
	}

	/**
	 * The label's number, invalid while the label is not resolved yet.
	 */
	private Value getLoAddress() {
		return label == null ? NumberValue.invalid : label.getResolvedValue();
	}

	@Override
	public FunctionTable getFunctions() {
		return functions;
	}

	@Override
	public String getType() {
		return "LohiFill";
	}
}
