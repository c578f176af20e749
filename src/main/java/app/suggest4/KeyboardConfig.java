package app.suggest4;

import android.view.View;
import android.view.ViewGroup;

import com.minenia.global.android.pandora.PandoraWebView;
import com.minovik.business.MinovikContext;

/**
 * State of the H5 suggestion window over the keyboard: the layout values ShowTask reads from the
 * remote config, whether the window is up, and the WebView that shows the page.
 */
public final class KeyboardConfig {
    /** Key of the page-config request and of the window's cache entry. */
    public static final String requestKey = "ime_suggestion_h5_config";
    public static final String cacheKey = "ime_suggestion_h5_window";

    public static boolean active;
    public static boolean recentlyShown;
    public static boolean needsReset;
    public static boolean useCacheHeight;
    public static Boolean fullScreen;
    public static Boolean clickClose;
    public static Boolean recycleSug;
    public static Boolean subWindow;
    public static String gravity = "";
    public static String background = "";
    public static String height = "";
    public static String width = "";
    public static int savedVersion;
    /** How many times the window has come on screen since the last reset. */
    public static int showCount;
    public static String lastPackage = "";

    private KeyboardConfig() {
    }

    /** Docked in the keyboard's suggestion region, unless the config asks for a window of its own. */
    public static boolean isDocked() {
        return !Boolean.TRUE.equals(subWindow);
    }

    /** Creates the WebView on first use and loads the page in it. */
    public static void loadWebPage(String url) {
        if (MinovikContext.webView == null) {
            MinovikContext.webView = new PandoraWebView(MinovikContext.application);
        }
        MinovikContext.webView.loadUrl(url);
    }

    /** Shows the page's view and lays it out again for the new input. */
    public static void updateDisplay() {
        PandoraWebView webView = MinovikContext.webView;
        if (webView == null) return;
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
            showCount++;
        }
        webView.requestLayout();
    }

    /** Takes the page's view off screen. */
    public static void dismissView() {
        PandoraWebView webView = MinovikContext.webView;
        if (webView == null) return;
        webView.setVisibility(View.GONE);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    /** Forgets what was shown, for a new config version. */
    public static void reset() {
        showCount = 0;
        recentlyShown = false;
        needsReset = false;
        lastPackage = "";
    }
}
