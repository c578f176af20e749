package com.brirevel.kb.util;

/**
 * Device brand names that emoji filtering and device checks match against. The prefix and suffix
 * start empty and are filled in by the first scene that needs them.
 */
public final class EmojiBrandOverrides {
    public static String brandPrefix = "";
    public static String brandSuffix = "";

    private EmojiBrandOverrides() {
    }

    /** Manufacturer names of Xiaomi devices contain this. */
    public static String getBrandKeyword() {
        return "xiaomi";
    }

    /** The app's own link scheme beside "preff": its brand, the part of the package after "com." (com.brirevel.kb gives brirevel). */
    public static String getScheme() {
        String[] parts = AppPackages.MAIN.split("\\.");
        return parts.length > 1 ? parts[1] : parts[0];
    }

    /** The brand's hashtag in share texts: the link scheme with a capital first letter (brirevel gives Brirevel). */
    public static String getBrandTag() {
        String scheme = getScheme();
        return Character.toUpperCase(scheme.charAt(0)) + scheme.substring(1);
    }
}
