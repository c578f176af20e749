/*
 * Finishes each run of the panel animator. An expanded panel drops to its collapsed height with
 * the header offset reset, and then the collapsed flag is inverted.
 */
package app.zenrimex

import android.animation.Animator
import android.view.View

class PanelCloseListener(val panel: HalfZenriMexController) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!panel.collapsed) {
            panel.updateHeight(false)
            val v: View? = panel.headerView.value
            if (v != null) {
                v.translationY = 0.0f
            }
        }
        // The flag is inverted at every end, so PanelOpenListener sees the new state when the next
        // run starts.
        panel.collapsed = panel.collapsed xor true
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
