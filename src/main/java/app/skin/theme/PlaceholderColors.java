/*
 * Holds twelve colour resource ids for gallery item placeholder images, in one shared static
 * array.
 */
package app.skin.theme;

import com.brirevel.kb.R;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class PlaceholderColors {
    /**
     * Valid indexes run from 0 to 11; the array is public and writable, so it has to be treated as
     * read-only.
     */
    @JvmField
    @NotNull
    public static final int[] itemPlaceholderColors = {
            R.color.item_gallery_placeholderimage_color_1,
            R.color.item_gallery_placeholderimage_color_2,
            R.color.item_gallery_placeholderimage_color_3,
            R.color.item_gallery_placeholderimage_color_4,
            R.color.item_gallery_placeholderimage_color_5,
            R.color.item_gallery_placeholderimage_color_6,
            R.color.item_gallery_placeholderimage_color_7,
            R.color.item_gallery_placeholderimage_color_8,
            R.color.item_gallery_placeholderimage_color_9,
            R.color.item_gallery_placeholderimage_color_10,
            R.color.item_gallery_placeholderimage_color_11,
            R.color.item_gallery_placeholderimage_color_12
    };
}
