package experiment;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The experiment value store: flag and setting values kept in their own preference file, so that
 * the settings it mirrors (syncValue) can be read back by the experiment code. It is usable once the
 * application context is set.
 */
public final class ExperimentManager {

    static final String STORE_NAME = "experiment_store";

    private static SharedPreferences store;

    private ExperimentManager() {
    }

    private static synchronized SharedPreferences store() {
        if (store == null) {
            Context context = AppContextHolder.get();
            if (context != null) {
                store = context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
            }
        }
        return store;
    }

    /** True once the store can be opened (the application context is set). */
    public static boolean isEnabled() {
        return store() != null;
    }

    public static boolean isActive() {
        return isEnabled();
    }

    public static boolean isReady() {
        return isEnabled();
    }

    public static boolean isAvailable() {
        return isEnabled();
    }

    public static boolean isExperimentOn() {
        return isEnabled();
    }

    public static boolean isMmkvEnabled() {
        return isEnabled();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = store();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static boolean getValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = store();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** Mirrors a setting the user changed into the store. */
    public static void syncValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = store();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = store();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static String getString(String key) {
        SharedPreferences sp = store();
        return sp == null ? null : sp.getString(key, null);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = store();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
