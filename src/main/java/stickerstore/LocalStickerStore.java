package stickerstore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import globals.AppGlobals;

/**
 * Keeps the ids of local stickers the user has already viewed, in SharedPreferences.
 */
public final class LocalStickerStore {
    private static final String PREFS = "local_sticker_store";
    private static final String KEY_VIEWED = "viewed_ids";
    private static LocalStickerStore instance;

    private LocalStickerStore() {
    }

    public static synchronized LocalStickerStore getInstance() {
        if (instance == null) {
            instance = new LocalStickerStore();
        }
        return instance;
    }

    public void markViewed(String id) {
        SharedPreferences prefs = AppGlobals.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> viewed = new HashSet<>(prefs.getStringSet(KEY_VIEWED, new HashSet<String>()));
        if (viewed.add(id)) {
            prefs.edit().putStringSet(KEY_VIEWED, viewed).apply();
        }
    }
}
