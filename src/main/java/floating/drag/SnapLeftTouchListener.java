/*
 * Forwards touches to DragKeyboardController.handleTouch. In RTL it uses the flags
 * SnapRightTouchListener passes in LTR, and the reverse. The second flag is true and the fourth
 * false in both directions.
 */
package floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.util.LayoutUtils;

public final class SnapLeftTouchListener implements View.OnTouchListener {
    public final DragKeyboardController owner;

    public SnapLeftTouchListener(DragKeyboardController dragController) {
        owner = dragController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        return LayoutUtils.isRtlLayout()
                ? DragKeyboardController.handleTouch(owner, e, false, true, true, false)
                : DragKeyboardController.handleTouch(owner, e, true, true, false, false);
    }
}
