/*
 * Reads skin preferences from the store named by skinTag, after a debug-only check that the caller
 * runs in the "skin" process.
 */
package app.prefs.process;

import android.app.Application;
import android.content.Context;

import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.EmojiPaths;

import app.util.FeatureSwitchChecker;

@Deprecated
public final class SkinProcessPrefs {
    public static final String skinTag = EmojiPaths.SKIN_PREFS_NAME;

    public static void checkSkinProcess(Context context) {
        if (DebugConfig.DEBUG) {
            if (!FeatureSwitchChecker.isInProcess(context, "skin")) {
                throw new RuntimeException("Should only run it on skin process, Current process::" + FeatureSwitchChecker.getCurrentProcessName(context));
            }
        }
    }

    /**
     * Runs the skin process check, then reads an int for key from the skin store, returning
     * defaultValue when none is found.
     */
    public static int getSkinInt(Application context, int defaultValue, String key) {
        checkSkinProcess(context);
        return DasPrefs.getInt(defaultValue, context, skinTag, key);
    }
}
