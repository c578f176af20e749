package base.keyboard.common.prefs;

import android.content.Context;

import app.prefs.process.PrefUtils;

/** Preference reads and writes in the key-before-value order; the default file unless one is named. */
public final class PrefHelper {

    private PrefHelper() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PrefUtils.getString(context, PrefUtils.DEFAULT_NAME, key, defaultValue);
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return PrefUtils.getString(context, name, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PrefUtils.getBoolean(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PrefUtils.getInt(context, defaultValue, key);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return PrefUtils.getLong(defaultValue, context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefUtils.putBoolean(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        PrefUtils.putInt(context, value, key);
    }

    public static void putString(Context context, String name, String key, String value) {
        PrefUtils.putString(context, name, key, value);
    }
}
