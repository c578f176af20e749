package cache;

import java.io.File;

/**
 * One cached item: a decoded object held in memory, or the File it is stored in on disk.
 */
public final class CacheEntry {
    public final String key;
    public final Object value;

    public CacheEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Deletes the file of a disk entry; memory entries have nothing to delete. */
    public boolean delete() {
        return value instanceof File && ((File) value).delete();
    }
}
