/*
 * Holds a fixed, ordered table of twelve color resource ids for gallery placeholder images. As a
 * plain array it is read by index, valid from 0 to 11.
 */
package app.gallery;

import com.brirevel.kb.keyboard.R$color;

public final class PlaceholderColors {
    /**
     * Final fixes only the reference; the twelve slots stay writable by any reader.
     */
    public static final int[] colorIds = {
        R$color.item_gallery_placeholderimage_color_1,
        R$color.item_gallery_placeholderimage_color_2,
        R$color.item_gallery_placeholderimage_color_3,
        R$color.item_gallery_placeholderimage_color_4,
        R$color.item_gallery_placeholderimage_color_5,
        R$color.item_gallery_placeholderimage_color_6,
        R$color.item_gallery_placeholderimage_color_7,
        R$color.item_gallery_placeholderimage_color_8,
        R$color.item_gallery_placeholderimage_color_9,
        R$color.item_gallery_placeholderimage_color_10,
        R$color.item_gallery_placeholderimage_color_11,
        R$color.item_gallery_placeholderimage_color_12
    };
}
