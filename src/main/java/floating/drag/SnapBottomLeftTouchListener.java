/*
 * Forwards touches to DragKeyboardController.handleTouch. In RTL it passes the flag set that
 * SnapBottomRightTouchListener uses in LTR, and the reverse, so the two listeners swap roles when
 * the layout is mirrored.
 */
package floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.util.LayoutUtils;

public final class SnapBottomLeftTouchListener implements View.OnTouchListener {
    public final DragKeyboardController owner;

    public SnapBottomLeftTouchListener(DragKeyboardController dragController) {
        owner = dragController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        return LayoutUtils.isRtlLayout()
                ? DragKeyboardController.handleTouch(owner, e, true, false, false, true)
                : DragKeyboardController.handleTouch(owner, e, false, false, true, true);
    }
}
