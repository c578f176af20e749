/*
 * Holds the promo page address and records in preferences that the promo dialog was shown.
 */
package recommend;

import app.App;

import com.brirevel.kb.util.PathConstants;

import app.prefs.process.PrefUtils;

import keys.PrefKeys;

public final class FacebookPromo {
    public static final String FACEBOOK_URL
            = "https://www.facebook.com/" +
            PathConstants.getBrandPrefix() + "Keyboard/?ref=aymt_homepage_panel";

    /**
     * Writes status 1 only while the stored value is still 0, which is also what an unset key
     * reads as; any other status is left unchanged.
     */
    public static void markDialogShown() {
        if (PrefUtils.getInt(0, App.getInstance(), PrefKeys.PREFS_NAME, "key_facebook_dialog_status") != 0) {
            return;
        }
        PrefUtils.putInt(App.getInstance(), 1, "key_facebook_dialog_status");
    }
}
