/*
 * Holds six theme color key names and two fixed tints, one white and one yellow, shared through
 * one static instance.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;

import java.util.ArrayList;

public final class ThemeColors {
    public final ArrayList<String> keys;
    public static final ThemeColors instance = new ThemeColors();
    /**
     * The single empty state set matches every view state, so the tint is one color whether the
     * view is pressed, focused or idle.
     */
    public final ColorStateList whiteTint = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#ffffff")});
    public final ColorStateList yellowTint = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#f8be20")});

    public ThemeColors() {
        ArrayList<String> arrayList = new ArrayList<>();
        this.keys = arrayList;
        arrayList.add("icon_color");
        arrayList.add("suggestion_text_color");
        arrayList.add("space_key_color");
        arrayList.add("ranking_like_color");
        arrayList.add("tab_icon_color");
        arrayList.add("more_key_background");
    }
}
