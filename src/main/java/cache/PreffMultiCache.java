package cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppHolder;

/**
 * The cache strings shared between the app's processes, used instead of the preference provider
 * when AppHolder.useMultiCache is set. getInstance throws IllegalStateException before the
 * application is known.
 */
public final class PreffMultiCache {
    private static volatile PreffMultiCache instance;
    private final SharedPreferences prefs;

    private PreffMultiCache(Context context) {
        prefs = context.getSharedPreferences("preff_multi_cache", Context.MODE_MULTI_PROCESS);
    }

    public static PreffMultiCache getInstance() {
        if (instance == null) {
            synchronized (PreffMultiCache.class) {
                if (instance == null) {
                    if (AppHolder.application == null) {
                        throw new IllegalStateException("PreffMultiCache used before the application started");
                    }
                    instance = new PreffMultiCache(AppHolder.application);
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void saveString(String value, String key) {
        prefs.edit().putString(key, value).apply();
    }
}
