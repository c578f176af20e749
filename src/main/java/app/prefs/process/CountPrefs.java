package app.prefs.process;

import android.content.Context;

/**
 * Counters, flags and times (shown counts, last positions, timestamps), kept in the shared
 * default store so that PrefUtils reads the same values.
 */
public final class CountPrefs {

    public static final String prefsName = PrefUtils.DEFAULT_NAME;

    private CountPrefs() {
    }

    /** Loads the store ahead of the first read. */
    public static void init(Context context) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, int defaultValue, String key) {
        return DasPrefs.getInt(defaultValue, context, prefsName, key);
    }

    public static void putInt(Context context, int value, String key) {
        DasPrefs.putInt(value, context, prefsName, key);
    }

    public static void saveInt(Context context, int value, String key) {
        putInt(context, value, key);
    }

    public static long getLong(long defaultValue, Context context, String key) {
        return DasPrefs.getLong(context, prefsName, key, defaultValue);
    }

    public static void putLong(long value, Context context, String key) {
        DasPrefs.putLong(context, prefsName, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return DasPrefs.getBoolean(context, prefsName, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        DasPrefs.putBoolean(context, prefsName, key, value, false);
    }

    public static void setFlag(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
