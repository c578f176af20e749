package app;

import android.view.View;

/**
 * 强制Dark工具类
 */
public final class ForceDarkHelper {

    /**
     * View.setForceDarkAllowed exists from API 29.
     */
    public static void disableForceDark(View view) {
        view.setForceDarkAllowed(false);
    }
}
