package debugsettings;

import android.app.ActivityManager;

/**
 * Tells whether the keyboard is being driven by a monkey test run.
 */
public final class MonkeyDebugState {

    private MonkeyDebugState() {
    }

    public static boolean applyMonkeyState() {
        return ActivityManager.isUserAMonkey();
    }
}
