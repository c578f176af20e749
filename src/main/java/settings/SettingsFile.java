package settings;

import keys.PrefKeys;

/** The settings file: the default file of PrefUtils. */
public final class SettingsFile {
    public static final String NAME = PrefKeys.PREF_FILE;
}
