package app.suggest5;

import app.prefs.process.PrefUtils;

import com.minovik.business.MinovikContext;

/** The browser navigation list last fetched, as a JSON array text (null before the first fetch). */
public final class LocalDataSource {
    private static final String KEY = "key_sug_navigation_list";

    private LocalDataSource() {
    }

    public static String load() {
        return PrefUtils.getString(MinovikContext.application, null, KEY, null);
    }

    static void save(String json) {
        PrefUtils.putString(MinovikContext.application, KEY, json);
    }
}
