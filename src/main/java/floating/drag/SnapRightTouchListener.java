/*
 * Forwards touches to DragKeyboardController.handleTouch. Its RTL flag set equals
 * SnapLeftTouchListener's LTR set, and the reverse, so left and right swap in mirrored layouts
 * while the second flag stays true.
 */
package floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.util.LayoutUtils;

public final class SnapRightTouchListener implements View.OnTouchListener {
    public final DragKeyboardController owner;

    public SnapRightTouchListener(DragKeyboardController dragController) {
        owner = dragController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        return LayoutUtils.isRtlLayout()
                ? DragKeyboardController.handleTouch(owner, e, true, true, false, false)
                : DragKeyboardController.handleTouch(owner, e, false, true, true, false);
    }
}
