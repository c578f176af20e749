/*
 * Drives the preview panel's slide animation: each frame's fraction turns the toggle button up to
 * 180 degrees and moves the title bar by that fraction of the expanded-minus-collapsed height.
 */
package app.zenrimex

import android.animation.ValueAnimator

class SecondPanelSlideListener(private val panel: PreviewZenriMex) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val slideOffset = animation.animatedValue as Float
        panel.getToggleButton()?.rotation = slideOffset * 180
        panel.getTitleBar()?.translationY =
            slideOffset * (panel.getPanelHeight() - PreviewZenriMex.collapsedHeight)
    }
}
