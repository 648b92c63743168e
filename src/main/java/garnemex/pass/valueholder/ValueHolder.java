package garnemex.pass.valueholder;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.sideeffect.SESymbolAssignment;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A value holder that allows the given operations. With lockValue set, each stored value is
 * locked first, so what a constant holds can't be changed through another reference.
 */
public class ValueHolder implements IValueHolder {
	private Value value;
	private ReferenceOperation allowedOperation;
	private boolean lockValue;

	public ValueHolder(Value value, ReferenceOperation allowedOperation, boolean lockValue) {
		this.allowedOperation = allowedOperation;
		this.lockValue = lockValue;
		this.value = value;
		if (lockValue && value != null)
			value.lock(null);
	}

	@Override
	public Value get(EvaluationState state, SourceRange range) {
		return value;
	}

	@Override
	public Value getWithoutSideeffect() {
		return value;
	}

	/**
	 * Stores the value and records the assignment, so it is replayed when the node is done.
	 */
	@Override
	public void set(Value value, EvaluationState state, SourceRange range) {
		if (!allowedOperation.allows(ReferenceOperation.write))
			throw new AsmErrorException("You can't assign a value to a constant", range);
		setWithoutSideEffect(value);
		state.sideeffectMgr.addSideEffect(new SESymbolAssignment(value, this));
	}

	@Override
	public void setWithoutSideEffect(Value value) {
		if (lockValue)
			value.lock(null);
		this.value = value;
	}
}
