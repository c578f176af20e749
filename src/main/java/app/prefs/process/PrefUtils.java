package app.prefs.process;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The app's preference store: every value the code keeps lives in SharedPreferences, in the
 * default file unless a caller names another. The names below (and PrefKeys' file constants)
 * all denote that one default file, so a value put without a file name reads back with one.
 */
public final class PrefUtils {

    public static final String DEFAULT_NAME = "preff_main";
    public static final String defaultName = DEFAULT_NAME;
    public static final String DEFAULT_PREF_NAME = DEFAULT_NAME;
    public static final String defaultPrefName = DEFAULT_NAME;
    public static final String prefName = DEFAULT_NAME;
    public static final String prefFile = DEFAULT_NAME;
    public static final String defaultPrefFile = DEFAULT_NAME;
    public static final String TAG = "PrefUtils";
    /** Sent inside the app when the user id changes. */
    public static final String BROADCAST_ACTION = "com.brirevel.kb.action.USER_ID_CHANGED";
    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** The user id of this install once read or created. */
    public static String currentId;

    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name == null ? DEFAULT_NAME : name, Context.MODE_PRIVATE);
    }

    /** The store of the named file, or null before the app context is set. */
    public static app.prefs.PrefStore getStore(String name) {
        Context context = appcontext.AppContextHolder.getContext();
        return context == null ? null : new app.prefs.PrefStore(context, name == null ? DEFAULT_NAME : name);
    }

    // ---- reads from the default file

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context, null).getBoolean(key, defaultValue);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static int getInt(Context context, int defaultValue, String key) {
        return prefs(context, null).getInt(key, defaultValue);
    }

    public static long getLong(long defaultValue, Context context, String key) {
        return prefs(context, null).getLong(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context, null).getFloat(key, defaultValue);
    }

    // ---- reads from a named file

    public static String getString(Context context, String name, String key, String defaultValue) {
        return prefs(context, name).getString(key, defaultValue);
    }

    public static String getStringPreference(Context context, String name, String key, String defaultValue) {
        return getString(context, name, key, defaultValue);
    }

    public static String getPrefStringWithDefault(Context context, String name, String key, String defaultValue) {
        return getString(context, name, key, defaultValue);
    }

    public static int getInt(int defaultValue, Context context, String name, String key) {
        return prefs(context, name).getInt(key, defaultValue);
    }

    public static int getIntPreference(int defaultValue, Context context, String name, String key) {
        return getInt(defaultValue, context, name, key);
    }

    public static int getIntPref(int defaultValue, Context context, String name, String key) {
        return getInt(defaultValue, context, name, key);
    }

    public static int readKeyValue(int defaultValue, Context context, String name, String key) {
        return getInt(defaultValue, context, name, key);
    }

    // ---- writes to the default file

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context, null).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /** Writes at once, for values that must be on disk before the caller goes on. */
    public static boolean commitBoolean(Context context, String key, boolean value) {
        return prefs(context, null).edit().putBoolean(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, null).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveStringPreference(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void setStringPreference(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putInt(Context context, int value, String key) {
        prefs(context, null).edit().putInt(key, value).apply();
    }

    public static void setInt(Context context, int value, String key) {
        putInt(context, value, key);
    }

    public static void saveInt(Context context, int value, String key) {
        putInt(context, value, key);
    }

    public static void setIntPreference(Context context, int value, String key) {
        putInt(context, value, key);
    }

    public static void copyValue(Context context, int value, String key) {
        putInt(context, value, key);
    }

    public static void putLong(long value, Context context, String key) {
        prefs(context, null).edit().putLong(key, value).apply();
    }

    public static void setLong(long value, Context context, String key) {
        putLong(value, context, key);
    }

    public static void saveLong(long value, Context context, String key) {
        putLong(value, context, key);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context, null).edit().putFloat(key, value).apply();
    }

    // ---- writes to a named file

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    // ---- the user id of this install, kept under PrefKeyConstants.KEY_ID

    /** A new random id: 32 lower-case hex digits. */
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The id of this install, created and stored on first use. */
    public static synchronized String getUserId(Context context) {
        if (currentId == null || currentId.isEmpty()) {
            String stored = prefs(context, null).getString(PrefKeyConstants.KEY_ID, "");
            if (stored == null || stored.isEmpty()) {
                stored = createId();
                prefs(context, null).edit().putString(PrefKeyConstants.KEY_ID, stored).apply();
            }
            currentId = stored;
        }
        return currentId;
    }

    public static String getUuid(Context context) {
        return getUserId(context);
    }

    public static String getDeviceId(Context context) {
        return getUserId(context);
    }

    public static String getDeviceKey(Context context) {
        return getUserId(context);
    }

    public static String getCid(Context context) {
        return getUserId(context);
    }

    /** The push token stored as "pasta_token". */
    public static String getToken(Context context) {
        return prefs(context, null).getString("pasta_token", "");
    }

    /** A random string of lower-case letters and digits. */
    public static String randomString(SecureRandom random, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }
}
