/*
 * Animates HalfZenriMex2's panel slide: each frame's fraction rotates the close button up to 180
 * degrees and shifts the header by that fraction of the full-minus-collapsed height.
 */
package app.zenrimex

import android.animation.ValueAnimator

class PanelSlideListener(private val panel: HalfZenriMex2) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val slideOffset = animation.animatedValue as Float
        val rotation = slideOffset * 180
        panel.mHalfSugCloseButton.value?.rotation = rotation
        panel.mHalfSugHeaderLayout.value?.translationY = slideOffset * (panel.mHalfZenriMexHeight - HalfZenriMex2.HALF_SUG_PANEL_LESS_HEIGHT)
    }
}
