package cache;

import java.util.LinkedHashMap;
import java.util.Map;

/** A thread-safe map that drops its least recently used entry once it holds maxSize entries. */
public final class BoundedCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public BoundedCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }
}
