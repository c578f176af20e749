package com.brirevel.kb.util;

/**
 * Names built from the app's package: emoji style packages are "<prefix>emoji.<name>" when
 * unpacked into the app and "<prefix>emoji.<infix>.<name>" as separately installed plugin APKs;
 * the per-process preference stores are named after the process.
 */
public final class EmojiPaths {
    public static final String prefix = AppPackages.MAIN + ".";
    public static final String infix = "plugin";
    /** A scheme link naming this package opens the app itself. */
    public static final String SELF_PACKAGE_ALIAS = AppPackages.MAIN;
    public static final String SKIN_PREFS_NAME = "preff_skin";
    public static final String PUSH_PREFS_NAME = "preff_push";

    private EmojiPaths() {
    }
}
