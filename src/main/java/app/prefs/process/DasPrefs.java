package app.prefs.process;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences by store name, read and written from any process. A null name is the shared
 * default store, the same file PrefUtils uses.
 */
public final class DasPrefs {

    private DasPrefs() {
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name == null ? PrefUtils.DEFAULT_NAME : name, Context.MODE_PRIVATE);
    }

    private static void write(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return prefs(context, name).getBoolean(key, defaultValue);
    }

    public static int getInt(int defaultValue, Context context, String name, String key) {
        return prefs(context, name).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        return prefs(context, name).getLong(key, defaultValue);
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return prefs(context, name).getString(key, defaultValue);
    }

    /** commit: write to disk before returning instead of in the background. */
    public static void putBoolean(Context context, String name, String key, boolean value, boolean commit) {
        write(prefs(context, name).edit().putBoolean(key, value), commit);
    }

    public static void saveBoolean(Context context, String name, String key, boolean value, boolean commit) {
        putBoolean(context, name, key, value, commit);
    }

    public static void putInt(int value, Context context, String name, String key) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    /** commit: write to disk before returning instead of in the background. */
    public static void putString(Context context, String name, String key, String value, boolean commit) {
        write(prefs(context, name).edit().putString(key, value), commit);
    }

    /** A settings snapshot type that SettingsManager holds; it carries no stored values of its own. */
    public static final class Config {
    }
}
