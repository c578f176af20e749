/*
 * Offers one lazily built UrlHelper for the process and static checks on URL text. getInstance
 * uses double-checked locking on the volatile field, so concurrent first calls build a single
 * instance.
 */
package ads.crash;

import java.util.Locale;

public final class UrlHelper {
    public static volatile UrlHelper instance;
    public boolean initialized;

    public static UrlHelper getInstance() {
        if (instance == null) {
            synchronized (UrlHelper.class) {
                if (instance == null) {
                    instance = new UrlHelper();
                }
            }
        }
        return instance;
    }

    public static Boolean startsWithPrefix(String text, String prefix) {
        return text != null && text.trim().toLowerCase(Locale.getDefault()).indexOf(prefix) == 0;
    }

    public static void callLogStripUrlQuery(String url) {
        if (url == null) {
            return;
        } else {
            if (startsWithPrefix(url, "http:").booleanValue() || startsWithPrefix(url, "https:").booleanValue()) {
                url = url.split("\\?")[0];
            }
        }
    }
}
