/*
 * A map that holds several values per key. Keys iterate in the order they were first added, and
 * each key's values in the order they were added.
 */
package garnemex.nonasm.tools.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiEntryMap<K, V> {
    private Map<K, List<V>> map = new LinkedHashMap<>();

    /**
     * Adds the value beside any values the key already has.
     */
    public void add(K key, V value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    /**
     * The key's values, or an empty list if it has none.
     */
    public List<V> get(K key) {
        return map.getOrDefault(key, Collections.emptyList());
    }
}
