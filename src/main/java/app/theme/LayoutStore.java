package app.theme;

import android.graphics.drawable.Drawable;

import org.json.JSONArray;

import app.keyboard.KeyInfo;

/** A theme that carries its own key layouts (res/raw/NAME.json) and key images. */
public interface LayoutStore {
    /** The key patch stored under this name, or null. */
    JSONArray getLayoutJson(String name);

    /** The key layout stored under this name, or null. */
    JSONArray getKeyLayout(String name);

    /** The theme's key patch for a layout (picked by KeyboardPatchSelector), or null. */
    JSONArray getKeyboardLayout(String layoutName, boolean canMix, String layoutSetName, KeyInfo keyInfo);

    /** A drawable of the theme by resource name, or null. */
    Drawable getDrawable(String name);
}
