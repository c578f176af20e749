package keyboard.builder;

import java.util.HashMap;

/**
 * Texts a keyboard layout may name as "!text/NAME". names lists the names; languageTexts alternates
 * a language key ("DEFAULT" stands for every language) and that language's texts, index for index
 * with names. KeyboardBuilder.initAsync fills the three lookup maps from these arrays.
 */
public final class KeyboardStringsTable {
    public static final String[] names = {
            "keylabel_to_alpha",
            "keylabel_to_symbol",
    };

    public static final Object[] languageTexts = {
            "DEFAULT", new String[] {"ABC", "?123"},
    };

    public static final HashMap<String, Integer> nameToIndex = new HashMap<>();
    public static final HashMap<String, String[]> languageToTexts = new HashMap<>();
    public static final HashMap<String[], String> textsToLanguage = new HashMap<>();

    private KeyboardStringsTable() {
    }
}
