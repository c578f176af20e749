/*
 * Reads the stored night-mode choice, default follow-system, from the shared preference file.
 * initNightMode applies it app-wide through AppCompatDelegate; isNightMode turns it into a yes or
 * no, consulting the device's UI mode only for follow-system.
 */
package com.brirevel.kb.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import keys.PrefKeys;
import app.prefs.process.PrefUtils;

public final class NightModeUtils {
    public static void initNightMode(Application app) {
        AppCompatDelegate.setDefaultNightMode(PrefUtils.getInt(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, app, PrefKeys.PREF_FILE, "night_mode_state_sp"));
    }

    public static boolean isNightMode(Context context) {
        int nightModeState = PrefUtils.getInt(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, context, PrefKeys.PREF_FILE, "night_mode_state_sp");
        boolean isNightMode;
        if (nightModeState == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            isNightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            // Any other stored value, such as MODE_NIGHT_NO or an automatic mode, gives false.
            isNightMode = nightModeState == AppCompatDelegate.MODE_NIGHT_YES;
        }
        return isNightMode;
    }
}
