package com.brirevel.kb.inputview.convenient.gif;

/**
 * The gif red point switches as read from the preferences; null until first read
 * (key_show_toolbar_gif_icon, key_gif_candidate_red_point_show_switch).
 */
public final class GifRedPointConfig {
    public static Boolean showToolbarGifIcon;
    public static Boolean redPointSwitch;

    private GifRedPointConfig() {
    }
}
