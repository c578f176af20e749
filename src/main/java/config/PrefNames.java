package config;

import keys.PrefKeys;

/** Preference file names; both are the default file of PrefUtils. */
public final class PrefNames {
    public static final String MAIN = PrefKeys.PREF_FILE;
    public static final String DEFAULT_FILE = PrefKeys.PREF_FILE;
}
