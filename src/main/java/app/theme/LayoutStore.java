package app.theme;

import android.graphics.drawable.Drawable;

import org.json.JSONArray;

/** A theme that carries its own key layouts (res/raw/NAME.json) and key images. */
public interface LayoutStore {
    /** The key patch stored under this name, or null. */
    JSONArray getLayoutJson(String name);

    /** The key layout stored under this name, or null. */
    JSONArray getKeyLayout(String name);

    /** A drawable of the theme by resource name, or null. */
    Drawable getDrawable(String name);
}
