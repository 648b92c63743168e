package garnemex.pass.valueholder;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.symboltable.ISymbolInitializer;

/**
 * The holder of a variable that lives only while a function or lambda runs. Its assignments are
 * never replayed, so they record no side effect.
 */
public class FunctionVariableValueHolder extends ValueHolder {

	public static ISymbolInitializer initializer = page -> new FunctionVariableValueHolder();

	public FunctionVariableValueHolder() {
		super(NullValue.instance, ReferenceOperation.readAndWrite, false);
	}

	@Override
	public void set(Value value, EvaluationState state, SourceRange range) {
		setWithoutSideEffect(value);
	}
}
