/*
 * Maps keyboard layout names to small integer ids in a static HashMap filled once at class load.
 * The class has no lookup method of its own, so callers read layoutIds directly. Ids mostly rise
 * by one in line order, but one name shares an id with another and some ids are out of sequence,
 * so the map cannot be inverted from an id back to a single name. Each entry is a separate put, so
 * a later put for the same name would replace an earlier one.
 */
package app.dictionary;

import java.util.HashMap;

public final class KeyboardLayoutIds
{
    /**
     * Raw HashMap from layout-name String to Integer. get returns null for any name not listed,
     * including a different case such as "qwerty", so a caller that unboxes the result must handle
     * null instead of expecting a 0 default the way LocaleCodes.getLocaleId provides one.
     */
    public static final HashMap layoutIds;

    static {
        layoutIds = new HashMap();
        // The empty name maps to 0, and no later put replaces it, so "" reliably yields 0 in this
        // table.
        KeyboardLayoutIds.layoutIds.put("", Integer.valueOf(0));
        KeyboardLayoutIds.layoutIds.put("AZERTY", Integer.valueOf(1));
        KeyboardLayoutIds.layoutIds.put("Arabic", Integer.valueOf(2));
        KeyboardLayoutIds.layoutIds.put("Armenian_Phonetic", Integer.valueOf(3));
        KeyboardLayoutIds.layoutIds.put("Assamese", Integer.valueOf(4));
        KeyboardLayoutIds.layoutIds.put("Azerbaijani", Integer.valueOf(5));
        KeyboardLayoutIds.layoutIds.put("Belarusian", Integer.valueOf(6));
        KeyboardLayoutIds.layoutIds.put("Bengali", Integer.valueOf(7));
        KeyboardLayoutIds.layoutIds.put("Bengali_Akkhor", Integer.valueOf(8));
        KeyboardLayoutIds.layoutIds.put("Bengali_Compact", Integer.valueOf(9));
        KeyboardLayoutIds.layoutIds.put("Bepo", Integer.valueOf(10));
        KeyboardLayoutIds.layoutIds.put("Bulgarian", Integer.valueOf(11));
        KeyboardLayoutIds.layoutIds.put("Bulgarian_BDS", Integer.valueOf(12));
        KeyboardLayoutIds.layoutIds.put("Cangjie", Integer.valueOf(13));
        KeyboardLayoutIds.layoutIds.put("Chechen", Integer.valueOf(14));
        // Colemak and Dvorak are separate names with their own ids, 15 and 16, so a lookup needs
        // the exact spelling and capitalisation shown here.
        KeyboardLayoutIds.layoutIds.put("Colemak", Integer.valueOf(15));
        KeyboardLayoutIds.layoutIds.put("Dvorak", Integer.valueOf(16));
        KeyboardLayoutIds.layoutIds.put("East_Slavic", Integer.valueOf(17));
        KeyboardLayoutIds.layoutIds.put("Farsi", Integer.valueOf(18));
        KeyboardLayoutIds.layoutIds.put("Full_Key_PinYin", Integer.valueOf(19));
        // Full_Key_HandWrite sits between 19 and 20 in the listing but takes 88, the id right
        // after Kurdish's 87 further down. Line order therefore does not show the next free id;
        // scan every value before adding a name.
        KeyboardLayoutIds.layoutIds.put("Full_Key_HandWrite", Integer.valueOf(88));
        KeyboardLayoutIds.layoutIds.put("Georgian", Integer.valueOf(20));
        KeyboardLayoutIds.layoutIds.put("Greek", Integer.valueOf(21));
        KeyboardLayoutIds.layoutIds.put("Gujarati_Inscript", Integer.valueOf(22));
        KeyboardLayoutIds.layoutIds.put("Hebrew", Integer.valueOf(23));
        KeyboardLayoutIds.layoutIds.put("Hindi", Integer.valueOf(24));
        KeyboardLayoutIds.layoutIds.put("Hindi_Compact", Integer.valueOf(25));
        KeyboardLayoutIds.layoutIds.put("Hindi_Inscript", Integer.valueOf(26));
        KeyboardLayoutIds.layoutIds.put("Hindi_QWERTY", Integer.valueOf(27));
        KeyboardLayoutIds.layoutIds.put("Kannada", Integer.valueOf(28));
        KeyboardLayoutIds.layoutIds.put("Kannada_Inscript", Integer.valueOf(29));
        KeyboardLayoutIds.layoutIds.put("Khmer", Integer.valueOf(30));
        KeyboardLayoutIds.layoutIds.put("Korean_QWERTY", Integer.valueOf(31));
        KeyboardLayoutIds.layoutIds.put("Lao", Integer.valueOf(32));
        KeyboardLayoutIds.layoutIds.put("Macedonian", Integer.valueOf(33));
        KeyboardLayoutIds.layoutIds.put("Malayalam", Integer.valueOf(34));
        KeyboardLayoutIds.layoutIds.put("Malayalam_Inscript", Integer.valueOf(35));
        KeyboardLayoutIds.layoutIds.put("Manipuri", Integer.valueOf(36));
        KeyboardLayoutIds.layoutIds.put("Marathi", Integer.valueOf(37));
        KeyboardLayoutIds.layoutIds.put("Marathi_Inscript", Integer.valueOf(38));
        KeyboardLayoutIds.layoutIds.put("Myanmar", Integer.valueOf(39));
        KeyboardLayoutIds.layoutIds.put("Myanmar_Zawgyi", Integer.valueOf(40));
        KeyboardLayoutIds.layoutIds.put("Nepali_Romanized", Integer.valueOf(41));
        KeyboardLayoutIds.layoutIds.put("Nepali_Traditional", Integer.valueOf(42));
        KeyboardLayoutIds.layoutIds.put("Oriya_Inscript", Integer.valueOf(43));
        KeyboardLayoutIds.layoutIds.put("Punjabi_Inscript", Integer.valueOf(44));
        // Each suffixed QWERTY name gets its own id from 46 to 52 instead of sharing 45, so
        // "QWERTY_Danish" and "QWERTY" resolve differently.
        KeyboardLayoutIds.layoutIds.put("QWERTY", Integer.valueOf(45));
        KeyboardLayoutIds.layoutIds.put("QWERTY_Danish", Integer.valueOf(46));
        KeyboardLayoutIds.layoutIds.put("QWERTY_Estonian", Integer.valueOf(47));
        KeyboardLayoutIds.layoutIds.put("QWERTY_Icelandic", Integer.valueOf(48));
        KeyboardLayoutIds.layoutIds.put("QWERTY_Norwegian", Integer.valueOf(49));
        KeyboardLayoutIds.layoutIds.put("QWERTY_Spanish", Integer.valueOf(50));
        KeyboardLayoutIds.layoutIds.put("QWERTY_Swedish", Integer.valueOf(51));
        KeyboardLayoutIds.layoutIds.put("QWERTY_Turkish", Integer.valueOf(52));
        // The QWERTZ family follows the same pattern, with the plain name at 53 and each suffixed
        // variant counting up from 54 to 58.
        KeyboardLayoutIds.layoutIds.put("QWERTZ", Integer.valueOf(53));
        KeyboardLayoutIds.layoutIds.put("QWERTZ_Albanian", Integer.valueOf(54));
        KeyboardLayoutIds.layoutIds.put("QWERTZ_Croatian", Integer.valueOf(55));
        KeyboardLayoutIds.layoutIds.put("QWERTZ_Extended", Integer.valueOf(56));
        KeyboardLayoutIds.layoutIds.put("QWERTZ_Serbian", Integer.valueOf(57));
        KeyboardLayoutIds.layoutIds.put("QWERTZ_Swiss", Integer.valueOf(58));
        KeyboardLayoutIds.layoutIds.put("QZERTY", Integer.valueOf(59));
        KeyboardLayoutIds.layoutIds.put("Quick_Cangjie", Integer.valueOf(60));
        KeyboardLayoutIds.layoutIds.put("Santhali", Integer.valueOf(61));
        KeyboardLayoutIds.layoutIds.put("Serbian_Cyrillic", Integer.valueOf(62));
        KeyboardLayoutIds.layoutIds.put("Sindhi_Arabic", Integer.valueOf(63));
        KeyboardLayoutIds.layoutIds.put("Sinhala", Integer.valueOf(64));
        KeyboardLayoutIds.layoutIds.put("Tamil", Integer.valueOf(65));
        KeyboardLayoutIds.layoutIds.put("Tamil_Inscript", Integer.valueOf(66));
        KeyboardLayoutIds.layoutIds.put("Telugu", Integer.valueOf(67));
        KeyboardLayoutIds.layoutIds.put("Telugu_Inscript", Integer.valueOf(68));
        KeyboardLayoutIds.layoutIds.put("Thai", Integer.valueOf(69));
        KeyboardLayoutIds.layoutIds.put("Tibetan", Integer.valueOf(70));
        KeyboardLayoutIds.layoutIds.put("Tifinagh", Integer.valueOf(71));
        KeyboardLayoutIds.layoutIds.put("Tifinagh_Full", Integer.valueOf(72));
        KeyboardLayoutIds.layoutIds.put("Tifinagh_International", Integer.valueOf(73));
        KeyboardLayoutIds.layoutIds.put("Ukrainian", Integer.valueOf(74));
        KeyboardLayoutIds.layoutIds.put("Urdu", Integer.valueOf(75));
        KeyboardLayoutIds.layoutIds.put("Uyghur", Integer.valueOf(76));
        KeyboardLayoutIds.layoutIds.put("Zhuyin", Integer.valueOf(77));
        // Akan, Amharic and Hausa continue the sequence at 78, 79 and 80 after Zhuyin's 77.
        KeyboardLayoutIds.layoutIds.put("Akan", Integer.valueOf(78));
        KeyboardLayoutIds.layoutIds.put("Amharic", Integer.valueOf(79));
        KeyboardLayoutIds.layoutIds.put("Hausa", Integer.valueOf(80));
        // Russian reuses 17, the id East_Slavic already has, so both names resolve to one layout
        // id and a reverse search for 17 finds two names.
        KeyboardLayoutIds.layoutIds.put("Russian", Integer.valueOf(17));
        // Russian_Extra takes 81 and Tajik below takes 83, so no name in this table maps to 82.
        KeyboardLayoutIds.layoutIds.put("Russian_Extra", Integer.valueOf(81));
        KeyboardLayoutIds.layoutIds.put("Tajik", Integer.valueOf(83));
        KeyboardLayoutIds.layoutIds.put("Minankabau", Integer.valueOf(84));
        KeyboardLayoutIds.layoutIds.put("Madurese", Integer.valueOf(85));
        KeyboardLayoutIds.layoutIds.put("Buginese", Integer.valueOf(86));
        KeyboardLayoutIds.layoutIds.put("Kurdish", Integer.valueOf(87));
        // These en_ names are the same strings LocaleCodes maps to 17900 through 18500, but here
        // they map to 89 through 95, so the number a caller gets depends on which table it reads.
        KeyboardLayoutIds.layoutIds.put("en_AU", Integer.valueOf(89));
        KeyboardLayoutIds.layoutIds.put("en_CA", Integer.valueOf(90));
        KeyboardLayoutIds.layoutIds.put("en_KE", Integer.valueOf(91));
        KeyboardLayoutIds.layoutIds.put("en_NG", Integer.valueOf(92));
        KeyboardLayoutIds.layoutIds.put("en_PH", Integer.valueOf(93));
        KeyboardLayoutIds.layoutIds.put("en_AF", Integer.valueOf(94));
        // en_TT at 95 is the highest id in this table; a new layout would need a value not already
        // used, such as one above 95.
        KeyboardLayoutIds.layoutIds.put("en_TT", Integer.valueOf(95));
    }
}
