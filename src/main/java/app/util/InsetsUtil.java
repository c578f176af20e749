package app.util;

import android.view.WindowInsets;

public final class InsetsUtil {
	public static boolean isNavigationBarVisible(WindowInsets windowInsets) {
		// Returns the visibility the insets report for the navigation bars type, without changing it.
		return windowInsets.isVisible(WindowInsets.Type.navigationBars());
	}
}
