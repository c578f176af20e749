package app.graphics;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** Tints for theme-coloured icons: the filter paints the icon's shape in one colour. */
public final class ColorFilters {
    private ColorFilters() {
    }

    public static ColorFilter fromColor(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static ColorFilter forColor(int color) {
        return fromColor(color);
    }

    public static ColorFilter create(int color) {
        return fromColor(color);
    }
}
