package app.dictionary;

import com.brirevel.kb.dictionary.engine.Ime;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The dictionary of one locale as DictionaryManager holds it: the engine (ime), its typing
 * session, and the ids of the locale dictionaries loaded into it. It is the source marker of the
 * suggestions it gives.
 */
public final class DictionaryEngine extends Sentinels {

    /** The engine runs in this process (no native library to load), so it can always be built. */
    public static boolean nativeEnabled = true;

    public final String localeValue;
    public Ime ime;
    public Ime.Session session;
    public boolean ready;
    public ArrayList<Integer> idList = new ArrayList<>();
    public int blackDictId = -1;
    public boolean customDictReady;
    public Object initToken = new Object();
    public int maxSuggestions = 3;

    public DictionaryEngine(Locale locale) {
        this(locale == null ? null : locale.toString());
    }

    /** For a locale string as the settings keep it ("en_US", "hi-abc"). */
    public DictionaryEngine(String localeValue) {
        this.localeValue = localeValue == null ? "" : localeValue;
    }

    /** Makes the shared dictionary folder before the engine reads it. */
    public static void prepareStatic() {
        new File(DictionaryUtils.dictDir("")).mkdirs();
    }

    /** The device key the engine session was opened with (false: the advertising id). */
    public static String getUuid(boolean device) {
        return Ime.getSessionKey(device);
    }

    /** Opens the typing session once the engine is there. */
    public void ensureReady() {
        if (ime != null && session == null) {
            session = ime.createSession();
        }
    }

    /** Re-reads the main dictionary when a download replaced it. */
    public void refresh() {
        if (ime != null) {
            ime.reloadIfChanged();
        }
    }

    public void updateState() {
        ready = ime != null && session != null;
    }

    public void loadExtra(String locale) {
        int id = LocaleCodes.getLocaleId(locale);
        if (ime != null && !idList.contains(id)
                && ime.loadExtraDictionary(id, DictionaryUtils.dictDir(locale), DictionaryUtils.dictDir(locale))) {
            idList.add(id);
        }
    }

    /** Keeps what was learned and lets the engine go. */
    public void release() {
        if (ime != null) {
            ime.flushLearn();
        }
        ime = null;
        session = null;
        ready = false;
    }
}
