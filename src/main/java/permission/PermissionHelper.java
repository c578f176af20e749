package permission;

import android.content.Context;

/** Runs permission requests for the app: holds the application context the settings pages are opened from. */
public final class PermissionHelper {
    public final Context context;

    public PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
