package app.task;

import android.content.res.Resources;
import android.util.TypedValue;

/** Converts a dimension in a TypedValue unit (1 = dp, 2 = sp ...) to pixels of this screen. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }

    public static float dpToPx(int unit, float value) {
        return applyDimension(unit, value);
    }
}
