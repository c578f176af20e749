package com.brirevel.kb.util;

import android.content.Context;

import app.AppHolder;
import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;

/** App-wide state the keyboard and skin screens share: incognito mode, the click throttle, the guide's skin step. */
public final class AppStateUtils {

    public static final String KEY_INCOGNITO_MODE = "key_incognito_mode_enabled";
    public static final String KEY_GUIDE_SKIN_SHOWN = "key_guide_select_skin_shown";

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

    /** Skins stay black while incognito mode forces the incognito theme, so skin screens say so. */
    public static boolean shouldShowDialog() {
        return AppHolder.incognitoThemeEnabled && incognitoMode;
    }

    /** After the guide's skin step was shown once, the guide opens the skin index instead. */
    public static boolean shouldOpenSkinIndex() {
        Context context = AppContextHolder.get();
        return context != null && PrefUtils.getBoolean(context, KEY_GUIDE_SKIN_SHOWN, false);
    }

    public static void setGuideSkinShown(Context context) {
        PrefUtils.saveBoolean(context, KEY_GUIDE_SKIN_SHOWN, true);
    }

    public static boolean isFastClick() {
        return ClickThrottle.isFastClick();
    }
}
