package app;

import android.webkit.WebView;

public final class SkinDataDirectory {
    /**
     * setDataDirectorySuffix must run before any WebView is used in the process.
     */
    public static void applySkinSuffix() {
        WebView.setDataDirectorySuffix("skin");
    }
}
