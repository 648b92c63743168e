package garnemex.state.scope;

import java.util.Map;

/**
 * Named entities of one kind (macros, segments, functions...) in one namespace. A lookup that
 * misses here continues in the enclosing namespace's scope.
 */
public interface EntityScope<T> {
	/**
	 * Searches this scope, then its parents.
	 * @return null when no scope in the chain defines the name
	 */
	public T get(String name);

	/**
	 * The entities defined in this scope itself (the live map, not a copy), for duplicate checks.
	 */
	public Map<String, T> getLocalDefinedEntities();

	/**
	 * Defines the name in this scope; an earlier local definition of the name is replaced.
	 */
	public void put(String name, T entity);
}
