package com.brirevel.kb.inputview.convenient.gif;

/**
 * Values shared by the GIF pages.
 */
public final class GifConstants {
    /** Tag of the entry the GIF pages were opened from, appended to their log lines. */
    public static String logTag = "";

    private GifConstants() {
    }
}
