package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

/**
 * What a member of an .if's scope reads as before the .if has run and it is not known which branch
 * the member comes from. It stays invalid through further member reads and through every function
 * and operator, so the expression using it waits for a later pass instead of failing.
 */
public class InvalidIfScopeValue extends ImmutableValue {
	public static final InvalidIfScopeValue instance = new InvalidIfScopeValue();

	private static FunctionTable functions = new FunctionTable() {
		@Override
		public Function get(String name, int noOfArguments) {
			// The value itself is invalid, so callers hand out the invalid result without running
			// the function.
			return new Function(name, noOfArguments, instance) {
				@Override
				public Value execute(Value[] args, EvaluationState state, SourceRange range) {
					return instance;
				}
			};
		}
	};

	private InvalidIfScopeValue() {
		setInvalid();
	}

	@Override
	protected IValueHolder localGetVariable(String name, SourceRange range) {
		return new ConstantValueHolder(instance);
	}

	@Override
	public FunctionTable getFunctions() {
		return functions;
	}

	@Override
	public String getType() {
		return "Invalid value";
	}

	@Override
	public boolean hasString() {
		return true;
	}

	@Override
	public void getString(ToStringParams p) {
		p.sb().append("<<Invalid Value>>");
	}
}
