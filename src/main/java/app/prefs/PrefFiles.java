package app.prefs;

import keys.PrefKeys;

/** Preference file names; both are the default file of PrefUtils. */
public final class PrefFiles {
    public static final String MAIN = PrefKeys.PREF_FILE;
    public static final String DEFAULT = PrefKeys.PREF_FILE;
}
