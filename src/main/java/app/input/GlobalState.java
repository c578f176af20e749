package app.input;

import android.content.Context;

import app.util.FeatureSwitchChecker;

import callbacks.ImeLaunchCallback;

public final class GlobalState {

    public static FlagHolder holder;
    public static Context appContext;
    public static String inputGlobalPrefix;
    public static Boolean cachedFlag;

    public static Context getAppContext() {
        return appContext;
    }

    static {
        inputGlobalPrefix = "com.brirevel.kb.input.global.";
    }

    /**
     * Asks FeatureSwitchChecker once whether this is the main process and caches the answer. Later calls never re-query, so
     * appContext must be set before the first call.
     */
    public static boolean isEnabled() {
        if (cachedFlag == null) {
            cachedFlag = FeatureSwitchChecker.isEnabled(appContext, null);
        }
        return cachedFlag;
    }

    public static final class FlagHolder {
        public final boolean enabled;
        public final ImeLaunchCallback config;

        public FlagHolder(boolean enabled, ImeLaunchCallback config) {
            this.enabled = enabled;
            this.config = config;
        }
    }
}
