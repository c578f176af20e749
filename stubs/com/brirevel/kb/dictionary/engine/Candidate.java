// Stand-in for the native dictionary engine (not in the source tree): one suggestion with its property bits.
package com.brirevel.kb.dictionary.engine;

public class Candidate {
    public static final int OFFENSIVE = 3;          // mask 15
    public static final int CORRECTED = 80;         // mask 240
    public static final int NEW_WORD = 512;         // mask 768
    public static final int AUTO_CORRECT = 4096;    // mask 61440
    public static final int VERIFIED = 524288;      // mask 524288: an emoji of the typed word

    public String text;
    public String reading;
    public int lang;
    public int property;

    public Candidate(String text, String reading, int lang, int property) {
        this.text = text;
        this.reading = reading;
        this.lang = lang;
        this.property = property;
    }

    public int getProperty(int mask) {
        return property & mask;
    }

    @Override
    public String toString() {
        return "Candidate{" + text + ", lang=" + lang + ", property=" + property + '}';
    }
}
