package garnemex.pass.valueholder;

import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.Value;
import garnemex.state.scope.symboltable.ISymbolInitializer;

/**
 * The holder of a variable: it can be read and assigned, and starts as null.
 */
public class VariableValueHolder extends ValueHolder {

	public static ISymbolInitializer initializer = page -> new VariableValueHolder();

	public VariableValueHolder() {
		this(NullValue.instance);
	}

	public VariableValueHolder(Value value) {
		super(value, ReferenceOperation.readAndWrite, false);
	}
}
