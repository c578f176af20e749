/*
 * A gesture listener whose long press does nothing, so DragTouchListener's own timer alone handles
 * holds.
 */
package app.candidate.drag

import android.view.GestureDetector
import android.view.MotionEvent

class LongPressIgnoreListener : GestureDetector.SimpleOnGestureListener() {
    override fun onLongPress(motionEvent: MotionEvent) {
        // do nothing
    }
}
