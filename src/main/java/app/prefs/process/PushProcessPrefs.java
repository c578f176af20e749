/*
 * Holds the push process preference name and a debug-only check that the caller runs in the "push"
 * process; in release builds the check does nothing.
 */
package app.prefs.process;

import android.content.Context;

import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.EmojiPaths;

import app.util.FeatureSwitchChecker;

@Deprecated
public final class PushProcessPrefs {
    public static final String pushTag = EmojiPaths.PUSH_PREFS_NAME;

    /**
     * Throws a RuntimeException naming the current process only when DEBUG is set and the process
     * check fails.
     */
    public static void checkPushProcess(Context context) {
        if (DebugConfig.DEBUG) {
            if (!FeatureSwitchChecker.isInProcess(context, "push")) {
                throw new RuntimeException("Should only run it on push process, Current process::" + FeatureSwitchChecker.getCurrentProcessName(context));
            }
        }
    }
}
