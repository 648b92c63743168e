package garnemex.pass.values;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A value that can be changed until it is locked.
 */
public abstract class LockableValue extends Value {
	protected boolean isLocked = false;

	@Override
	public void lock(SourceRange range) {
		isLocked = true;
	}

	@Override
	public boolean isLocked() {
		return isLocked;
	}

	/**
	 * Called before each change.
	 */
	public void ensureNotLocked(SourceRange range) {
		if (isLocked)
			throw new AsmErrorException("The value is locked and can't be modified", range);
	}
}
