package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags that the keyboard and the app's other processes read and write alike. */
public final class MultiProcessPrefs {
    private static final String NAME = app.prefs.process.PrefUtils.DEFAULT_NAME;

    private MultiProcessPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
