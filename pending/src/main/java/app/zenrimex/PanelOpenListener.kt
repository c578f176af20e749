/*
 * Prepares growth when the animator starts on a collapsed panel: the header is offset and then the
 * full height is applied. An already expanded panel is left as it is.
 */
package app.zenrimex

import android.animation.Animator
import android.view.View

class PanelOpenListener(val panel: HalfZenriMexController) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        if (panel.collapsed) {
            val v: View? = panel.headerView.value
            if (v != null) {
                // For example, expandedHeight 600 and collapsedHeight 60 move the header 540 down,
                // level with where it sat before the panel grew.
                v.translationY =
                    (panel.expandedHeight - HalfZenriMexController.collapsedHeight).toFloat()
            }
            panel.updateHeight(true)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
