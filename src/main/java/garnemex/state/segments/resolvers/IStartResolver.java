package garnemex.state.segments.resolvers;

/**
 * Works out where a memory block starts.
 */
public interface IStartResolver {
	/**
	 * @return the start address, or a negative number while it can't be known yet
	 */
	public int resolve();
}
