package storage;

import app.AppHolder;

/**
 * Prefix of the app's own folders in storage that other keyboards of the family share, so that
 * each app keeps its files apart (e.g. "com.brirevel.kb_gallery").
 */
public final class StoragePrefix {
    private StoragePrefix() {
    }

    public static String get() {
        return AppHolder.getApplication().getPackageName() + "_";
    }
}
