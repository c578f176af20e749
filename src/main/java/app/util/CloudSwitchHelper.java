package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

/** System switches the keyboard follows: dark mode, and full-screen (gesture) navigation. */
public final class CloudSwitchHelper {
    /** Settings.Secure "navigation_mode": 0 three buttons, 1 two buttons, 2 gestures. */
    static final String NAVIGATION_MODE = "navigation_mode";
    static final int NAVIGATION_MODE_GESTURAL = 2;

    private CloudSwitchHelper() {
    }

    public static boolean isDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Full-screen gesture navigation is on (no navigation bar below the keyboard). */
    public static boolean isFullScreenOpen(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_MODE, 0) == NAVIGATION_MODE_GESTURAL;
    }

    /** With gesture navigation the portrait keyboard takes the extra height at the bottom. */
    public static boolean isPortraitFullHeight(Context context) {
        return isFullScreenOpen(context);
    }

    public static boolean isEnabled(Context context) {
        return isFullScreenOpen(context);
    }
}
