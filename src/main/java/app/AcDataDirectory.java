package app;

import android.webkit.WebView;

public final class AcDataDirectory {

    /**
     * setDataDirectorySuffix must run before any WebView is used in the process.
     */
    public static void applyAcSuffix() {
        WebView.setDataDirectorySuffix("ac");
    }
}
