package subtype;

import config.AppConfig2;

/** What the space bar shows of a language: its name, and whether the keyboard switches between languages. */
public final class SubtypeUtils {
    private SubtypeUtils() {
    }

    /** A language that is no plain locale ("hi-abc" typed in Latin letters) has a name of its own. */
    public static boolean hasLocalizedName(ImeInfo info) {
        return info.id.indexOf('-') > 0;
    }

    public static String getLocalizedName(ImeInfo info) {
        return hasLocalizedName(info) ? info.getDisplayName() : null;
    }

    public static String getDisplayName(ImeInfo info) {
        return info.getDisplayName();
    }

    /** More than one language is on, so the space bar offers switching between them. */
    public static boolean isSpecial() {
        return AppConfig2.getEnabledSubtypes().size() > 1;
    }
}
