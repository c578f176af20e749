package app.zenrimex

import android.animation.ValueAnimator

/**
 * Mirrors the search panel's slide progress onto the expand toggle's rotation and the panel's
 * offset, as PanelSlideListener does for the recommended-apps panel.
 */
class BottomPanelSlideListener(private val panel: HalfZenriMex) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val slideOffset = animation.animatedValue as Float
        panel.expandToggle.value?.rotation = slideOffset * 180
        panel.panelContainer.value?.translationY = slideOffset * (panel.panelHeight - HalfZenriMex.PEEK_HEIGHT)
    }
}
