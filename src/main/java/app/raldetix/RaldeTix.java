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
}
