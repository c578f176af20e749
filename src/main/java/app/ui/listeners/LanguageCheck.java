package app.ui.listeners;

import android.content.Context;

import app.prefs.process.PrefUtils;

import com.brirevel.kb.util.AreaHelper;

/**
 * Checks again which area (and so which recommended languages) the server gives this device, for
 * example after the server domain changed.
 */
public final class LanguageCheck {
    private LanguageCheck() {
    }

    /** reason tells the caller's cause (3: the server domain changed); every cause checks again. */
    public static void check(int reason, Context context) {
        // What the former server answered no longer counts.
        PrefUtils.putString(context, "key_current_area", "");
        PrefUtils.putString(context, "key_current_province", "");
        AreaHelper.fetchAreaIfNeeded();
    }
}
