package product;

import android.content.Context;

import app.prefs.process.PrefUtils;
import globals.AppGlobals;

/** The product's privacy gate: open once the user has agreed to the privacy policy. */
public final class PrivacyAgreement {
    public static final String KEY = "key_use_had_agree_privacy";

    private PrivacyAgreement() {
    }

    public static boolean isAgreed() {
        Context context = AppGlobals.context;
        return context != null && PrefUtils.getBoolean(context, KEY, false);
    }
}
