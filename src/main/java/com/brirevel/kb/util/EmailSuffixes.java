/*
 * Holds a fixed, ordered list of sixteen email domain suffixes, each starting with "@", and an
 * initially empty LinkedHashMap of String to Double weights that keeps insertion order.
 */
package com.brirevel.kb.util;

import java.util.LinkedHashMap;

public final class EmailSuffixes {
    public static LinkedHashMap<String, Double> suffixWeights = new LinkedHashMap<String, Double>();

    public static final String[] EMAIL_SUFFIXES = new String[]{
            "@gmail.com",
            "@hotmail.com",
            "@msn.com",
            "@yahoo.com",
            "@aol.com",
            "@live.com",
            "@inbox.com",
            "@aim.com",
            "@mail.com",
            "@walla.com",
            "@netzero.net",
            "@twcny.rr.com",
            "@verizon.net",
            "@mondis.com",
            "@sourcesexpert.com",
            "@comcast.net",
    };
}
