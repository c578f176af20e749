package com.brirevel.kb.util;

/**
 * Package names of the app's own builds.
 */
public final class AppPackages {
    /** The main build (the manifest package). */
    public static final String MAIN = "com.brirevel.kb";

    private AppPackages() {
    }
}
