package prefs;

import keys.PrefKeys;

/** Preference file names; both are the default file of PrefUtils. */
public final class PrefConstants {
    public static final String FILE_NAME = PrefKeys.PREF_FILE;
    public static final String PREF_NAME = PrefKeys.PREF_FILE;
}
