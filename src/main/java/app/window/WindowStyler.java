package app.window;

import android.content.Context;
import android.widget.PopupWindow;

import app.candidate.control.KeyboardHeightManager;

/**
 * Sizes the full-screen handwriting popup on foldables, where the screen width changes with the
 * fold: as wide as the one-handed keyboard, or as wide as the screen.
 */
public final class WindowStyler {

    private WindowStyler() {
    }

    public static void applyOneHandedStyle(PopupWindow window) {
        Context context = window.getContentView().getContext();
        window.update(KeyboardHeightManager.getKeyboardWidth(context), window.getHeight());
    }

    public static void applyFullWidthStyle(PopupWindow window) {
        Context context = window.getContentView().getContext();
        window.update(context.getResources().getDisplayMetrics().widthPixels, window.getHeight());
    }
}
