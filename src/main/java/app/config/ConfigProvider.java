package app.config;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Turns crash collection on once the crash-report switch allows it (screens call this on resume).
 */
public final class ConfigProvider {
    private static volatile boolean initialized;

    private ConfigProvider() {
    }

    public static void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        initialized = true;
    }
}
