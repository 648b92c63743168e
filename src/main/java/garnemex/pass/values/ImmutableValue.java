package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A value that can't change, so it is always locked.
 */
public abstract class ImmutableValue extends Value {

	@Override
	public void lock(SourceRange range) {
	}

	@Override
	public boolean isLocked() {
		return true;
	}
}
