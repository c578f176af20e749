package screen;

import android.content.Context;

/** Tells whether the window is in the expanded size class (large tablets, unfolded foldables). */
public final class ScreenModeChecker {
    /** Width at which a window counts as expanded (the Jetpack WindowSizeClass EXPANDED bound). */
    private static final int EXPANDED_WIDTH_DP = 840;

    private ScreenModeChecker() {
    }

    public static boolean isExpandedMode(Context context) {
        return context != null && context.getResources().getConfiguration().screenWidthDp >= EXPANDED_WIDTH_DP;
    }
}
