/*
 * Drags the floating keyboard shell with the finger, keeping drag state in the given
 * FloatingController. On down, it stores the raw touch point and the shell's start and bottom
 * margins. On each move, it applies the offset from those through the controller's clamped
 * setters, mirroring horizontal motion in right-to-left layouts, then notifies drag listeners,
 * which also hear up and cancel.
 */
package keyboard.floating

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.brirevel.kb.util.LayoutUtils

class FloatingTouchListener(private val owner: FloatingController) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Without a shell the touch isn't consumed; otherwise every event returns true.
        if (owner.shellView == null) return false
        val rawX = event.rawX
        val rawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                owner.touchDownX = rawX
                owner.touchDownY = rawY
                val shellView = owner.shellView
                val lp = shellView?.layoutParams as? FrameLayout.LayoutParams
                owner.startMargin = (lp?.marginStart ?: 0).toFloat()
                val lp2 = owner.shellView?.layoutParams as? FrameLayout.LayoutParams
                owner.initialBottomMargin = (lp2?.bottomMargin ?: 0).toFloat()
            }
            MotionEvent.ACTION_UP -> {
                for (l in owner.listeners) l.onDragEnd()
            }
            MotionEvent.ACTION_CANCEL -> {
                for (l in owner.listeners) l.onDragCancel()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - owner.touchDownX
                val dy = rawY - owner.touchDownY
                val effectiveDx = if (LayoutUtils.isRtlLayout()) -dx else dx
                val newMargin = owner.startMargin + effectiveDx
                // Screen y grows downward, so dragging 50 px down lowers the bottom margin by 50.
                val newBottom = owner.initialBottomMargin - dy
                owner.setStartMargin(newMargin)
                owner.setBottomMarginClamped(newBottom)
                for (l in owner.listeners) l.onDragMove()
            }
        }
        return true
    }
}
