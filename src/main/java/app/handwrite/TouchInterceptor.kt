package app.handwrite

import android.view.MotionEvent
import android.view.View

/**
 * Keeps the full-screen handwriting popup open: a touch outside it is swallowed instead of
 * dismissing the window; every other touch goes on to the popup.
 */
class TouchInterceptor : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean = event.action == MotionEvent.ACTION_OUTSIDE
}
