/*
 * Wraps the handwriting view and passes each touch that reaches it to the root view of the
 * keyboard input view's window, always consuming the event.
 */
package app.handwrite

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import app.ConfigManager
import app.candidate.control.InputViewSwitcher

class TouchForwardLayout(context: Context) : FrameLayout(context) {
    @Suppress("ReturnCount")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val config = ConfigManager.INSTANCE.config
        val inputView = if (config != null) {
            InputViewSwitcher.instance.inputView
        } else {
            null
        }
        val rootView = inputView?.rootView
        if (rootView != null && event != null) {
            rootView.dispatchTouchEvent(event)
            // When this layout is detached and the event is a down or move, a synthetic cancel
            // follows so the root view ends that gesture.
            if (!isAttachedToWindow && (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE)) {
                rootView.dispatchTouchEvent(
                    MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, -1.0f, -1.0f, 0)
                )
            }
        }
        return true
    }
}
