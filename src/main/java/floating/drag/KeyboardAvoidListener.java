/*
 * Runs as a one-shot global-layout callback that unregisters itself first, so later layouts do not
 * repeat it. It measures how far the keyboard view's visible rect extends past the parent's
 * bottom. It then lifts the shell by that overflow plus 36 dp and calls updateAfterKeyboard.
 * Example: visible bottom 2100, parent bottom 2000 and shell window Y 1500 lead to moveToY(1500 −
 * 100 − 36 dp).
 */
package floating.drag;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.input.GlobalState;
import app.util.DensityUtil;

/**
 * After layout, moves the floating keyboard up if its visible content
 * extends below the bottom of the parent view.
 */
public final class KeyboardAvoidListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DragKeyboardController owner;

    public KeyboardAvoidListener(DragKeyboardController dragController) {
        this.owner = dragController;
    }

    @Override
    public final void onGlobalLayout() {
        DragKeyboardController config = owner;
        config.parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!config.canAvoidKeyboard() || config.parentView == null ||
                config.kbdShell == null || config.snapHint == null) {
            return;
        }
        // A bottom of 0 on either view is taken as not yet positioned, so nothing moves.
        if (config.kbdShell.getBottom() == 0 || config.parentView.getBottom() == 0) {
            return;
        }
        Rect visible = new Rect();
        config.keyboardView.getGlobalVisibleRect(visible);
        int overflow = visible.bottom - config.parentView.getBottom();
        if (overflow > 0) {
            int[] pos = new int[2];
            config.kbdShell.getLocationInWindow(pos);
            config.moveToY(pos[1] - overflow -
                    DensityUtil.dpToPx(GlobalState.appContext, 36.0F));
            config.updateAfterKeyboard();
        }
    }
}
