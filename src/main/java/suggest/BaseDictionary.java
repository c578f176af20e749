package suggest;

import java.util.Locale;

/** A dictionary that loads the word lists of a locale and tells a listener when it changed. */
public abstract class BaseDictionary {

    public interface Listener {
        void onDictionaryChanged();
    }

    public abstract void setLocale(Locale locale, boolean loadSystem, Listener listener, boolean languageHasSpaces, boolean isDownload);
}
