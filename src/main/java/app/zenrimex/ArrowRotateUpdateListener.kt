/*
 * Drives the panel's expand animation from one animated fraction. The toggle arrow turns progress
 * × 180 degrees, and the container shifts by progress × (panelHeight − PEEK_HEIGHT). Each view is
 * skipped while it is null.
 */
package app.zenrimex

import android.animation.ValueAnimator
import android.view.View

class ArrowRotateUpdateListener(
    val panel: HalfZenriMex
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val p = panel
        val animatedValue = animation.getAnimatedValue()
        // The animator must emit Float values. For example, 0.5 gives 90° and half the height
        // difference.
        val progress = animatedValue as Float
        val toggleView = p.expandToggle.value
        if (toggleView != null) {
            val rotation = progress * 180.0f
            toggleView.setRotation(rotation)
        }
        val containerView = p.panelContainer.value
        if (containerView != null) {
            val heightDiff = p.panelHeight - HalfZenriMex.PEEK_HEIGHT
            val translationY = heightDiff * progress
            containerView.setTranslationY(translationY)
        }
    }
}
