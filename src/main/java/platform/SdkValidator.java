package platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;
import sdk.SdkSettings;

/** Loads SdkSettings from the manifest's meta-data (com.facebook.sdk.ApplicationId) once. */
public final class SdkValidator {
    public static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";
    private static boolean initialized;

    private SdkValidator() {
    }

    public static synchronized void ensureInitialized() {
        Context context = AppContextHolder.getContext();
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && SdkSettings.applicationId == null) {
                Object id = info.metaData.get(APPLICATION_ID_KEY);
                SdkSettings.applicationId = id == null ? null : String.valueOf(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            initialized = false;
        }
    }
}
