package app.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Color helpers of the switches and candidate views: alpha, checked/unchecked lists, bitmap darkness.
 */
public final class ColorStateUtil {

    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] DEFAULT = {};

    private ColorStateUtil() {
    }

    /** The color with its alpha replaced by alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /** checkedColor while checked, uncheckedColor else. */
    public static ColorStateList fromCheckedColors(int checkedColor, int uncheckedColor) {
        return new ColorStateList(new int[][]{CHECKED, DEFAULT}, new int[]{checkedColor, uncheckedColor});
    }

    public static ColorStateList mixColors(int checkedColor, int uncheckedColor) {
        return fromCheckedColors(checkedColor, uncheckedColor);
    }

    public static ColorStateList blendColor(int checkedColor, int uncheckedColor) {
        return fromCheckedColors(checkedColor, uncheckedColor);
    }

    /** disabledColor while disabled, checkedColor while checked, uncheckedColor else. */
    public static ColorStateList createColorStateList(int disabledColor, int checkedColor, int uncheckedColor) {
        return new ColorStateList(new int[][]{DISABLED, CHECKED, DEFAULT},
                new int[]{disabledColor, checkedColor, uncheckedColor});
    }

    /** normalColor, and pressedColor while pressed. */
    public static ColorStateList createStateList(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][]{PRESSED, DEFAULT}, new int[]{pressedColor, normalColor});
    }

    /** True when the bitmap's mean luminance is below the middle. */
    public static boolean isDark(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        double sum = 0;
        for (int p : pixels) {
            sum += 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p);
        }
        return pixels.length > 0 && sum / pixels.length < 128;
    }

    public static boolean isDarkBitmap(Bitmap bitmap) {
        return isDark(bitmap);
    }
}
