package com.android.inputmethod.latin.utils;

import java.util.Arrays;
import java.util.Locale;

/** Code point helpers for words and the symbol lists of the settings. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Number of code points in text; 0 for null. */
    public static int codePointCount(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    /** The code points of text in their order. */
    public static int[] toCodePointArray(String text) {
        return text.codePoints().toArray();
    }

    /** The code points of text sorted, for binary search. */
    public static int[] toSortedCodePointArray(String text) {
        int[] codePoints = toCodePointArray(text);
        Arrays.sort(codePoints);
        return codePoints;
    }

    /** text with its first code point in upper case (title case when titleCase is set). */
    public static String capitalizeFirstCodePoint(String text, boolean titleCase, Locale locale) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        int end = text.offsetByCodePoints(0, 1);
        String first = text.substring(0, end);
        String upper = first.toUpperCase(locale);
        if (titleCase && upper.codePointCount(0, upper.length()) > 1) {
            upper = new String(Character.toChars(Character.toTitleCase(first.codePointAt(0))));
        }
        return upper + text.substring(end);
    }
}
