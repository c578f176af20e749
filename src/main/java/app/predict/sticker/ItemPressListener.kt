package app.predict.sticker

import android.view.MotionEvent
import android.view.View

/** Press feedback of a prediction item: dimmed while the finger is down; the click still goes through. */
class ItemPressListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        return false
    }

    companion object {
        const val PRESSED_ALPHA = 0.5f
    }
}
