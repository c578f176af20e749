/*
 * Each call builds a fresh 400 ms, 0-to-1 animator: its update listener rotates the arrow, while
 * its start and end listeners expand and collapse the half panel.
 */
package app.zenrimex

import android.animation.ValueAnimator

/**
 * 面板动画工厂
 */
class BottomPanelAnimatorFactory(
    private val panel: HalfZenriMex
) : (() -> ValueAnimator) {
    
    override fun invoke(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400L
            addUpdateListener(ArrowRotateUpdateListener(panel))
            addListener(PanelStartListener(panel))
            addListener(PanelEndListener(panel))
        }
    }
}
