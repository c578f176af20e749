package cache;

import java.io.File;
import java.util.HashMap;

/**
 * The entries of one kind of cached image (still images, GIFs, ...), kept as files in their own
 * directory and indexed by hashed key. A memory-only store keeps nothing on disk.
 */
public final class CacheStore {
    public final File dir;
    public final boolean memoryOnly;
    public int entryCount;
    private final HashMap<String, CacheEntry> entries = new HashMap<>();

    public CacheStore(File dir, boolean memoryOnly) {
        this.dir = dir;
        this.memoryOnly = memoryOnly;
    }

    /** The indexed entry of a hashed key, or null. */
    public synchronized CacheEntry get(String hashedKey) {
        return entries.get(hashedKey);
    }

    /** Like get, but also indexes a file that is already on disk for the key. */
    public synchronized CacheEntry getEntry(String hashedKey) {
        CacheEntry entry = entries.get(hashedKey);
        if (entry == null && !memoryOnly) {
            File file = new File(dir, hashedKey);
            if (file.exists()) {
                entry = new CacheEntry(hashedKey, file);
                entries.put(hashedKey, entry);
                entryCount++;
            }
        }
        return entry;
    }

    public synchronized Object remove(String hashedKey) {
        return entries.remove(hashedKey);
    }
}
