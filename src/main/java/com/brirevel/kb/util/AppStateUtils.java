package com.brirevel.kb.util;

import android.content.Context;

import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;

/** App-wide state the keyboard and skin screens share: incognito mode and the click throttle. */
public final class AppStateUtils {

    public static final String KEY_INCOGNITO_MODE = "key_incognito_mode_enabled";

    /** Set by the advanced settings when the user switches incognito mode (which also saves it). */
    public static boolean incognitoMode = readIncognitoMode();

    private AppStateUtils() {
    }

    private static boolean readIncognitoMode() {
        Context context = AppContextHolder.get();
        return context != null && PrefUtils.getBoolean(context, KEY_INCOGNITO_MODE, false);
    }

    public static boolean isIncognitoMode() {
        return incognitoMode;
    }

    public static boolean isFastClick() {
        return ClickThrottle.isFastClick();
    }
}
