package platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;
import sdk.SdkSettings;

/** Loads the SDK settings before a share uses them. */
public final class SdkValidator {
    public static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";

    private SdkValidator() {
    }

    /** Reads the application id from the manifest meta-data once; it stays null when the manifest names none. */
    public static void ensureInitialized() {
        Context context = AppContextHolder.getContext();
        if (SdkSettings.applicationId != null || context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                SdkSettings.applicationId = info.metaData.getString(APPLICATION_ID_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkSettings.applicationId = null;
        }
    }
}
