/*
 * Builds a fresh mutable HashMap holding the single given entry; HashMap accepts a null key or
 * value.
 */
package unnamed;

import java.util.HashMap;

public final class HashMapFactory {
    private HashMapFactory() {
    }

    public static <K, V> HashMap<K, V> create(K key, V value) {
        HashMap<K, V> map = new HashMap<K, V>();
        map.put(key, value);
        return map;
    }
}
