/*
 * Forwards touches to DragKeyboardController.handleTouch. Its RTL flag set equals the LTR set of
 * SnapBottomLeftTouchListener, and the reverse, so the two swap roles in mirrored layouts; the
 * fourth flag is true either way.
 */
package floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.util.LayoutUtils;

public final class SnapBottomRightTouchListener implements View.OnTouchListener {
    public final DragKeyboardController owner;

    public SnapBottomRightTouchListener(DragKeyboardController dragController) {
        owner = dragController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        return LayoutUtils.isRtlLayout()
                ? DragKeyboardController.handleTouch(owner, e, false, false, true, true)
                : DragKeyboardController.handleTouch(owner, e, true, false, false, true);
    }
}
