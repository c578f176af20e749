package app.handwrite

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import app.candidate.control.InputViewSwitcher

/**
 * The full-screen handwriting surface laid over the app and the keyboard: a stroke that starts
 * above the keyboard is drawn and handed to the engine as a track; a touch that starts on the
 * keyboard is left to the layout around this view, which passes it on to the keyboard.
 */
class FullScreenHandWriteView(context: Context) : TrackView(context, null) {
    private var tracking = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            tracking = event.rawY < keyboardTop()
        }
        if (!tracking) {
            return false
        }
        onTouchTrack(event)
        return true
    }

    /** The keyboard's top edge on screen; with no input view the whole surface is for writing. */
    private fun keyboardTop(): Float {
        val inputView = InputViewSwitcher.instance.inputView ?: return Float.MAX_VALUE
        val location = IntArray(2)
        inputView.getLocationOnScreen(location)
        return location[1].toFloat()
    }
}
