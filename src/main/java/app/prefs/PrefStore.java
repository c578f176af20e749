package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** One named preference file, for writes made through PrefUtils.getStore. */
public final class PrefStore {
    private final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }
}
