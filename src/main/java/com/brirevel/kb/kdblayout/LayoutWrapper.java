package com.brirevel.kb.kdblayout;

import java.io.Serializable;

/** One keyboard layout offered for a language, and whether the user has it selected. */
public final class LayoutWrapper implements Serializable {
    public final String layout;
    public final String locale;
    public boolean selected;

    public LayoutWrapper(String layout, String locale, boolean selected) {
        this.layout = layout;
        this.locale = locale;
        this.selected = selected;
    }
}
