/*
 * Static helpers that tint a menu item's icon and turn off Safe Browsing on a WebView's settings,
 * each through a single platform call.
 */
package settings;

import android.content.res.ColorStateList;
import android.view.MenuItem;
import android.webkit.WebSettings;

public final class WebCompat {

    public static void setMenuItemTint(MenuItem menuItem, ColorStateList colorStateList) {
        menuItem.setIconTintList(colorStateList);
    }

    public static void disableSafeBrowsing(WebSettings webSettings) {
        webSettings.setSafeBrowsingEnabled(false);
    }
}
