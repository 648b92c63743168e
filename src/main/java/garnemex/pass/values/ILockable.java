package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A value that can be frozen, so it can be kept past the node that made it.
 */
public interface ILockable {
	public void lock(SourceRange range);

	public boolean isLocked();
}
