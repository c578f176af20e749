package locale;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import app.prefs.process.PrefUtils;

/** Locale strings ("en_US", "en-US", "hi-abc") to Locales and back, and the user's country. */
public final class LocaleUtils {
    private static String country;

    private LocaleUtils() {
    }

    /** "en_US", "en-US" or "zh_CN_#Hans" to a Locale; null stays null. */
    public static Locale toLocale(String tag) {
        if (tag == null) {
            return null;
        }
        String[] parts = tag.replace('-', '_').split("_");
        if (parts.length >= 2 && parts[1].length() == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }

    /** "en_US" to the BCP 47 tag "en-US". */
    public static String toLanguageTag(String tag) {
        Locale locale = toLocale(tag);
        return locale == null ? null : locale.toLanguageTag();
    }

    /**
     * The user's country code: the area the keyboard detected (key_current_area), else the
     * system locale's country, else def.
     */
    public static synchronized String getCountry(Context context, String def) {
        if (country == null) {
            update(context);
        }
        return TextUtils.isEmpty(country) ? def : country;
    }

    /** Reads the country again, after the region changed. */
    public static synchronized void update(Context context) {
        String area = PrefUtils.getString(context, PrefUtils.DEFAULT_NAME, "key_current_area", "");
        country = TextUtils.isEmpty(area) ? context.getResources().getConfiguration().locale.getCountry() : area;
    }
}
