package keyboard.builder;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The "!text/" texts of one keyboard build, for its locale: a string resource of the same name in
 * the keyboard's resource package wins, then the locale's row of KeyboardStringsTable (by full
 * locale, then language, then "DEFAULT").
 */
public final class ConfigManager {
    public final String[] texts = new String[KeyboardStringsTable.names.length];

    public void setLocale(Locale locale, String[] subtypeLocales, Resources res, String resourcePackageName,
                          Context context) {
        String[] tableTexts = textsFor(locale);
        for (int i = 0; i < texts.length; i++) {
            int id = res.getIdentifier(KeyboardStringsTable.names[i], "string", resourcePackageName);
            texts[i] = id != 0 ? res.getString(id) : tableTexts != null && i < tableTexts.length ? tableTexts[i] : null;
        }
    }

    private static String[] textsFor(Locale locale) {
        String[] found = locale == null ? null : KeyboardStringsTable.languageToTexts.get(locale.toString());
        if (found == null && locale != null) {
            found = KeyboardStringsTable.languageToTexts.get(locale.getLanguage());
        }
        return found != null ? found : KeyboardStringsTable.languageToTexts.get("DEFAULT");
    }
}
