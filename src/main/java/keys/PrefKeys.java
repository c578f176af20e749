package keys;

import app.prefs.process.PrefUtils;

/**
 * Names of the preference files that callers pass to PrefUtils. Callers write these values
 * through PrefUtils' default-file setters and read them back under each of these names, so
 * every name here is that one default file.
 */
public final class PrefKeys {
    public static final String PREF_FILE = PrefUtils.DEFAULT_NAME;
    public static final String PREF_NAME = PREF_FILE;
    public static final String PREFS_NAME = PREF_FILE;
    public static final String PREF_FILE_NAME = PREF_FILE;
    public static final String APP_PREF_FILE_NAME = PREF_FILE;
    public static final String DEFAULT_PREF_NAME = PREF_FILE;
    public static final String DEFAULT_PREF = PREF_FILE;
    public static final String MAIN_PREF = PREF_FILE;
    public static final String MAIN_PREFS = PREF_FILE;
    public static final String SUG_CONFIG = PREF_FILE;
    public static final String STICKER_CACHE_PREFS = PREF_FILE;
    public static final String ICON_STATS_FILE = PREF_FILE;
    public static final String CONFIG_NAME = PREF_FILE;
    public static final String CACHE_PREF = PREF_FILE;
    public static final String prefName = PREF_FILE;
    public static final String prefsName = PREF_FILE;
    public static final String prefFile = PREF_FILE;
    public static final String prefFileName = PREF_FILE;
    public static final String fileName = PREF_FILE;
    public static final String defaultPref = PREF_FILE;
    public static final String prefKey = PREF_FILE;
    public static final String prefGroup = PREF_FILE;
    public static final String syncPrefs = PREF_FILE;
    public static final String translatePrefs = PREF_FILE;

    private PrefKeys() {
    }

    public static String getPrefFileName() {
        return PREF_FILE;
    }
}
