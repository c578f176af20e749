/*
 * Holds one user term as display text, a reading and a language number, built either from strings
 * or from raw byte arrays. toString prints all three fields for logging.
 */
package com.brirevel.kb.dictionary.engine;

import androidx.annotation.NonNull;

import com.brirevel.kb.annotations.NoProguard;

@NoProguard
public class CustomTerm {
    public int lang;
    public String reading;
    public String text;

    public CustomTerm(String text, String reading, int lang) {
        this.text = text;
        this.reading = reading;
        this.lang = lang;
    }

    /**
     * Both byte arrays are decoded with the platform default charset.
     */
    public CustomTerm(byte[] text, byte[] reading, int lang) {
        this.text = new String(text);
        this.reading = new String(reading);
        this.lang = lang;
    }

    @NonNull
    @Override
    public String toString() {
        return "CustomTerm{" +
                "text='" + text + '\'' +
                ", reading='" + reading + '\'' +
                ", lang=" + lang +
                '}';
    }
}
