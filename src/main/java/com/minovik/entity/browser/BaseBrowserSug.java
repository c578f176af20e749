package com.minovik.entity.browser;

/** One browser suggestion: the word it offers, its icon and the session it was served in. */
public class BaseBrowserSug {
    public String word;
    public String iconUrl;
    public String sessionId;

    public String getWord() {
        return word;
    }
}
