package provider;

import android.net.Uri;

/**
 * The local skin table of the skin provider: DuKeyboardProvider serves it under the app's
 * package name plus ".skin", at the path "localskin" (table "LocalSkin"), keyed by the column "skinid".
 */
public final class SkinContract {
    public static final String AUTHORITY = "com.brirevel.kb.skin";
    public static final Uri SKIN_URI = Uri.parse("content://" + AUTHORITY + "/localskin");

    private SkinContract() {
    }
}
