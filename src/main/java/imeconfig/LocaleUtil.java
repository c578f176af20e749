package imeconfig;

import android.text.TextUtils;

/** Keys of mixed-language input join their locales with "&" (as AppConfig2 stores their layouts). */
public final class LocaleUtil {
    public static String[] splitLocales(String locales) {
        return TextUtils.isEmpty(locales) ? new String[0] : locales.split("&");
    }

    public static boolean isMultiLocale(String locale) {
        return splitLocales(locale).length > 1;
    }
}
