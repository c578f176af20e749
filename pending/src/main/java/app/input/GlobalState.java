package app.input;

import android.content.Context;

import app.util.PushChannelUtil;

import keyboard.builder.CancelLazyFactory;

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
     * Queries PushChannelUtil once and caches the answer. Later calls never re-query, so
     * appContext must be set before the first call.
     */
    public static boolean isEnabled() {
        if (cachedFlag == null) {
            cachedFlag = PushChannelUtil.isEnabled(appContext, null);
        }
        return cachedFlag;
    }

    public static final class FlagHolder {
        public final boolean enabled;
        public final CancelLazyFactory config;

        public FlagHolder(boolean enabled, CancelLazyFactory config) {
            this.enabled = enabled;
            this.config = config;
        }
    }
}
