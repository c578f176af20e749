/*
 * Static wrappers over DasPrefs that read and write preferences under a null store name, guarded
 * in debug builds by a check that the caller runs in the expected process. Each getter and setter
 * runs checkMainProcess first and then delegates, so in release builds the guard costs nothing and
 * never throws. getPrevVersionCode builds on getInt, and saveEggData serializes an object to a
 * Base64 string and stores it.
 */
package app.prefs.process;

import android.content.Context;
import android.util.Base64;

import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import app.App;
import app.util.FeatureSwitchChecker;
import report.ErrorReporter;

@Deprecated
public final class MainProcessPrefs {

    private static final String KEY_PREV_VERSION_CODE = "key_prev_version_code";

    /**
     * The process check runs only when DebugConfig.DEBUG is set, so a call from the wrong process
     * fails loudly while debugging and passes silently in release builds.
     */
    public static void checkMainProcess(Context context) {
        if (DebugConfig.DEBUG) {
            // The checker is given a null process name here, while the push and skin helpers pass
            // "push" and "skin".
            if (!FeatureSwitchChecker.isInProcess(context, null)) {
                throw new RuntimeException("Should only run it on main process, Current process::" + FeatureSwitchChecker.getCurrentProcessName(context));
            }
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        checkMainProcess(context);
        return DasPrefs.getBoolean(context, null, key, defaultValue);
    }

    /**
     * Argument order differs between wrappers: getInt takes the default before the key, getLong
     * takes the default first, and putInt and putLong take the value first.
     */
    public static int getInt(Context context, int defaultValue, String key) {
        checkMainProcess(context);
        return DasPrefs.getInt(defaultValue, context, null, key);
    }

    public static long getLong(long defaultValue, Context context, String key) {
        checkMainProcess(context);
        return DasPrefs.getLong(context, null, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        checkMainProcess(context);
        return DasPrefs.getString(context, null, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        checkMainProcess(context);
        DasPrefs.putBoolean(context, null, key, value, false);
    }

    public static void putInt(Context context, int value, String key) {
        checkMainProcess(context);
        DasPrefs.putInt(value, context, null, key);
    }

    public static void putLong(long value, Context context, String key) {
        checkMainProcess(context);
        DasPrefs.putLong(context, null, key, value);
    }

    public static void putString(Context context, String key, String value) {
        checkMainProcess(context);
        DasPrefs.putString(context, null, key, value, false);
    }

    public static int getPrevVersionCode(Context context) {
        // Returns 0 until a version code has been stored under this key.
        return getInt(context, 0, KEY_PREV_VERSION_CODE);
    }

    public static void saveEggData(App app) {
        // Both streams are closed in the finally block, whichever branch runs.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(null);
            // Base64.DEFAULT wraps lines, so the stored string can hold line breaks.
            String value = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            DasPrefs.putString(app, null, "key_egg_server_data", value, false);
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/preferences/PreffPreference", "setObject", e);
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other throwable is reported and then rethrown.
            ErrorReporter.report("com/brirevel/kb/preferences/PreffPreference", "setObject", e);
            throw e;
        } finally {
            AppStateUtils2.closeQuietly(bos);
            AppStateUtils2.closeQuietly(out);
        }
    }
}
