package com.brirevel.kb.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds the ColorStateLists the keyboard's views tint their icons, texts and backgrounds with.
 */
public final class ColorStateUtils {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] DEFAULT = {};

    private ColorStateUtils() {
    }

    /** One color for every state. */
    public static ColorStateList fromColor(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList colorStateListOf(int color) {
        return fromColor(color);
    }

    public static ColorStateList toColorStateList(int color) {
        return fromColor(color);
    }

    public static ColorStateList createSingleColorList(int color) {
        return fromColor(color);
    }

    public static ColorStateList createColorStateList(int color) {
        return fromColor(color);
    }

    /** normalColor, and pressedColor while pressed. */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][]{PRESSED, DEFAULT}, new int[]{pressedColor, normalColor});
    }

    /** The icon color, and the background color while pressed. */
    public static ColorStateList createIconColorList(int iconColor, int pressedColor) {
        return createColorStateList(iconColor, pressedColor);
    }

    /** normalColor; pressedColor while pressed; disabledColor while disabled. */
    public static ColorStateList create(int normalColor, int pressedColor, int disabledColor) {
        return new ColorStateList(new int[][]{DISABLED, PRESSED, DEFAULT},
                new int[]{disabledColor, pressedColor, normalColor});
    }

    /** checkedColor while checked or selected, disabledColor while disabled, normalColor else. */
    public static ColorStateList createRadioColorList(int checkedColor, int normalColor, int disabledColor) {
        return new ColorStateList(new int[][]{DISABLED, CHECKED, SELECTED, DEFAULT},
                new int[]{disabledColor, checkedColor, checkedColor, normalColor});
    }

    public static ColorStateList createTextColorList(int checkedColor, int normalColor, int disabledColor) {
        return createRadioColorList(checkedColor, normalColor, disabledColor);
    }

    /** selectedColor while selected, selectedPressedColor while both, pressedColor while pressed. */
    public static ColorStateList createSelectedColorList(int selectedColor, int pressedColor, int selectedPressedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected, android.R.attr.state_pressed}, SELECTED, PRESSED, DEFAULT},
                new int[]{selectedPressedColor, selectedColor, pressedColor, selectedColor});
    }

    /** Applies the opacity (0-255) to every state of the drawable. */
    public static void applyAlpha(StateListDrawable drawable, int alpha) {
        drawable.mutate().setAlpha(alpha);
    }
}
