/*
 * Holds, for each locale, a map from dictionary file name to a fixed string, filled once at class
 * load. Only "en" has entries, so any other locale gets null from get.
 */
package app.dictionary;

import java.util.HashMap;

public final class DictionaryChecksums {

    public static final HashMap checksumsByLocale;

    static {
        checksumsByLocale = new HashMap();
        HashMap map = new HashMap();
        map.put("sys.dic", "503cdc471a46fbdd505ecd55034e2b4c");
        map.put("emoji.dic", "6bd20f01cc8ee932a9b260c1b745228c");
        map.put("emoji_all.dic", "da857dda67e4dfcb41c3a6b8b4b8b23e");
        DictionaryChecksums.checksumsByLocale.put("en", map);
    }
}
