package com.brirevel.kb.constants;

import keys.PrefKeys;

/** Preference file names; the default file of PrefUtils. */
public final class PreferenceFiles {
    public static final String DEFAULT_FILE = PrefKeys.PREF_FILE;
}
