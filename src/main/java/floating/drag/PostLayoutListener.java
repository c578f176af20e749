/*
 * Calls updateLayout once after the next layout of layoutView, removing itself first so later
 * layout passes skip it.
 */
package floating.drag;

import android.view.ViewTreeObserver;

public final class PostLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DragKeyboardController owner;

    public PostLayoutListener(DragKeyboardController dragController) {
        owner = dragController;
    }

    @Override
    public final void onGlobalLayout() {
        owner.layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.updateLayout();
    }
}
