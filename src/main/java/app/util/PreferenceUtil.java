package app.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import app.prefs.process.PrefUtils;

/** Reads of the app's default preferences, and a check for a file among the app's assets. */
public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    public static boolean getBoolean(Context context, String key) {
        return PrefUtils.getBoolean(context, key, false);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PrefUtils.getString(context, null, key, defaultValue);
    }

    /** True when assets/PATH can be opened. */
    public static boolean assetExists(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }
}
