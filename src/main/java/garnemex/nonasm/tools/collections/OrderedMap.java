/*
 * A map whose keys, values and entries iterate in the order the keys were first put.
 */
package garnemex.nonasm.tools.collections;

import java.util.LinkedHashMap;

public class OrderedMap<K, V> extends LinkedHashMap<K, V> {
}
