package garnemex.pass.values;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.IFunction;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

/**
 * What a symbol holds in a later pass when a finished node had stored an unlocked value in it: the
 * value may have changed since, so it can't be replayed.
 */
public class InvalidUnlockedSideEffectValue extends ImmutableValue {
	public static final InvalidUnlockedSideEffectValue instance = new InvalidUnlockedSideEffectValue();

	private InvalidUnlockedSideEffectValue() {
		setInvalid();
	}

	@Override
	public String getType() {
		return "Invalid value";
	}

	/**
	 * The value can never become valid, so any use of it tells why at once.
	 */
	@Override
	public FunctionTable getFunctions() {
		return new FunctionTable() {
			@Override
			public IFunction get(String name, int noOfArguments) {
				return new Function(name, null, null, true) {
					@Override
					public Value execute(Value[] args, EvaluationState state, SourceRange range) {
						throwException(range);
						return null;
					}
				};
			}
		};
	}

	@Override
	protected IValueHolder localGetVariable(String name, SourceRange range) {
		throwException(range);
		return null;
	}

	@Override
	public boolean hasString() {
		return true;
	}

	@Override
	public void getString(ToStringParams p) {
		p.sb().append("<<Invalid Value>>");
	}

	public void throwException(SourceRange range) {
		throw new AsmErrorException("The value was assigned in an earlier pass without being locked, so it can't be used now. Lock it (.lock()) or use .define", range);
	}
}
