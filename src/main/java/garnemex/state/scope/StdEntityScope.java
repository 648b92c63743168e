package garnemex.state.scope;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity scope backed by a map, with an optional parent (null for the system namespace).
 */
public class StdEntityScope<T> implements EntityScope<T> {
	private EntityScope<T> parent;
	private Map<String, T> localDefinedEntities = new HashMap<String, T>();

	public StdEntityScope(EntityScope<T> parent) {
		this.parent = parent;
	}

	@Override
	public T get(String name) {
		T res = localDefinedEntities.get(name);
		if (res == null && parent != null)
			res = parent.get(name);
		return res;
	}

	@Override
	public Map<String, T> getLocalDefinedEntities() {
		return localDefinedEntities;
	}

	@Override
	public void put(String name, T entity) {
		localDefinedEntities.put(name, entity);
	}
}
