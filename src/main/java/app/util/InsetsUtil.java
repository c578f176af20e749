package app.util;

import android.view.WindowInsets;

public final class InsetsUtil {
	public static boolean isNavigationBarVisible(WindowInsets windowInsets) {
		// Returns the visibility the insets report for type mask 16, without changing it.
		return windowInsets.isVisible(16);
	}
}
