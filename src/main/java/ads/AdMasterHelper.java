package ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's set-up (no ad SDK is served here): the start hands it the application
 * once, in the main process; no ad network is contacted and every ad load answers "no fill".
 */
public final class AdMasterHelper {
    /** The application the ad set-up ran with; null until init. */
    public static Context appContext;

    private AdMasterHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
