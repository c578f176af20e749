package permissionui;

import app.App;
import app.prefs.process.CountPrefs;

/**
 * Counts the answers the user gave to runtime permission requests.
 */
public final class PermissionTracker {
    public static final String KEY_RESULT_COUNT = "key_permission_result_count";

    private PermissionTracker() {
    }

    public static void onResult() {
        App app = App.getInstance();
        CountPrefs.putInt(app, CountPrefs.getInt(app, 0, KEY_RESULT_COUNT) + 1, KEY_RESULT_COUNT);
    }
}
