package share;

import android.content.Context;

import app.prefs.process.PrefUtils;
import com.brirevel.kb.R;
import globals.AppGlobals;

/**
 * Whether the user shares usage data ("share status", pref key_share_status_enabled, set in the
 * advanced settings). Until the user chooses, the build's default (R.bool.share_status_default)
 * holds.
 */
public final class DefaultShareStatus {
    public static final String KEY = "key_share_status_enabled";

    private DefaultShareStatus() {
    }

    /** The build's default share status. */
    public static boolean isDefault() {
        Context context = AppGlobals.context;
        return context != null && context.getResources().getBoolean(R.bool.share_status_default);
    }

    public static boolean isEnabled() {
        Context context = AppGlobals.context;
        return context != null && PrefUtils.getBoolean(context, KEY, isDefault());
    }

    public static boolean isActive() {
        return isEnabled();
    }

    public static boolean isSharing() {
        return isEnabled();
    }
}
