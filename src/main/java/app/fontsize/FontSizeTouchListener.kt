package app.fontsize

import android.view.MotionEvent
import android.view.View

/**
 * Set on the preview layer while the font size popup shows: a touch there (outside the popup)
 * closes the popup, keeps the size chosen so far and hands the layer's touches back.
 */
class FontSizeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_DOWN) {
            return false
        }
        FontSizeChangeDialog.dismiss()
        v.setOnTouchListener(null)
        return true
    }
}
