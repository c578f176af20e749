/*
 * Reacts only to the animation start: if the owner is animating, it raises the action view to
 * OFFSET above startY and applies the owner's active state. Cancel, end and repeat do nothing.
 */
package app.zenrimex

import android.animation.Animator
import android.view.View

class SugAnimatorListener(
    val owner: PreviewZenriMex
) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        val o = owner
        if (o.animating) {
            val action = o.actionView
            // A null view skips the translation, but applyState(true) still runs.
            val value = action.getValue() as View?
            if (value != null) {
                val start = o.startY
                val offset = PreviewZenriMex.OFFSET
                val targetY = start - offset
                value.setTranslationY(targetY)
            }
            o.applyState(true)
        }
    }
}
