package garnemex.pass.sideeffect;

import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.InvalidUnlockedSideEffectValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A value a finished node stored in a symbol. Only a locked value is sure to be the same when it
 * is replayed; an unlocked one may have changed since, so the symbol gets an invalid value that
 * tells so when it is read.
 */
public class SESymbolAssignment implements ISideEffect {
	private Value value;
	private IValueHolder valueHolder;

	public SESymbolAssignment(Value value, IValueHolder valueHolder) {
		this.value = value;
		this.valueHolder = valueHolder;
	}

	@Override
	public void execute(EvaluationState state) {
		valueHolder.setWithoutSideEffect(value.isLocked() ? value : InvalidUnlockedSideEffectValue.instance);
	}
}
