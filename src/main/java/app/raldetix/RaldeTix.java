package app.raldetix;

import android.graphics.drawable.Drawable;

/**
 * A source of emoji drawables keyed by emoji string. The implementations here return null when no
 * image is found.
 */
public interface RaldeTix {
    Drawable getDrawable(String str);

    int getStyleType();

    boolean hasEmoji(String str);

    boolean isAvailable();

    /** True when this style draws the text's last character as an image, which then gets a space after it. */
    default boolean needsTrailingSpace(String text) {
        return text != null && !text.isEmpty()
                && hasEmoji(text.substring(text.offsetByCodePoints(text.length(), -1)));
    }
}
