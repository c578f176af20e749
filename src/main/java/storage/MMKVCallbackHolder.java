package storage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The change callbacks of the MMKV-backed settings: a write to a watched key, in this process or
 * reported by another one through the MMKV provider, runs the callback kept for that key.
 */
public final class MMKVCallbackHolder {
    /** Keys whose writes are announced. */
    public static final Set<String> watchedKeys = ConcurrentHashMap.newKeySet();
    /** What runs when a key changes, by key. */
    public static final Map<String, Runnable> keyCallbacks = new ConcurrentHashMap<>();

    private MMKVCallbackHolder() {
    }

    public static void notifyKeyChanged(String key) {
        Runnable callback = keyCallbacks.get(key);
        if (callback != null) {
            callback.run();
        }
    }
}
