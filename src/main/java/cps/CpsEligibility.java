package cps;

import android.content.Context;

import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;

/**
 * Whether this install may show commercial (CPS) content and send the ad id: only once the user has
 * agreed to the privacy policy (GdprDialog, LoginDialog and the agree guide record that consent).
 */
public class CpsEligibility {

    public static final String KEY_AGREED = "key_use_had_agree_privacy";

    /** The number/emoji bar settings, refreshed by SettingsManager when they change. */
    public static boolean showEmoji;
    public static boolean guideAnim;

    public CpsEligibility() {
    }

    public static boolean hasAgreed() {
        Context context = AppContextHolder.get();
        return context != null && PrefUtils.getBoolean(context, KEY_AGREED, false);
    }

    /** Records the user's consent; from names the screen it came from. */
    public static void agree(String from) {
        Context context = AppContextHolder.get();
        if (context != null) {
            PrefUtils.putBoolean(context, KEY_AGREED, true);
        }
    }

    public static void onPrivacyAgreed(String from) {
        agree(from);
    }

    public static boolean isEligible() {
        return hasAgreed();
    }

    public static boolean isEnabled() {
        return isEligible();
    }

    /** The GDPR limits apply while the user has not agreed. */
    public static boolean isGdprSwitchOn() {
        return !hasAgreed();
    }
}
