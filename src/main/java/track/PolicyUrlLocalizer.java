package track;

import android.text.TextUtils;

import com.config.CommonFlavorConfig;

import java.util.Locale;

/**
 * Localizes the policy/terms page URLs: fills a template's brand, language and country slots
 * (%1$s, %2$s, %3$s), or adds the language and country as query parameters to a plain URL.
 */
public final class PolicyUrlLocalizer {
    private PolicyUrlLocalizer() {
    }

    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (url.contains("%1$s")) {
            return String.format(Locale.ROOT, url, CommonFlavorConfig.BRAND, language, country);
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "lang=" + language + "&country=" + country;
    }
}
