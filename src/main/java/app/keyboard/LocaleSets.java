/*
 * Builds, once at class load, a public static set of seven locale codes, mixing plain language
 * codes with language_REGION forms.
 */
package app.keyboard;

import java.util.HashSet;

public final class LocaleSets {
    public static final HashSet<String> specialLocales;

    static {
        HashSet<String> set = new HashSet<>();
        specialLocales = set;
        set.add("tr");
        set.add("be_BY");
        set.add("as_IN");
        set.add("bo");
        set.add("ce");
        set.add("or");
        set.add("pa");
    }
}
