/*
 * Each call builds a fresh 400 ms, 0-to-1 animator whose update and lifecycle listeners all act on
 * the one preview panel.
 */
package app.zenrimex

import android.animation.ValueAnimator

/**
 * 滚动动画工厂
 */
class ScrollAnimatorFactory(
    private val panel: PreviewZenriMex
) : (() -> ValueAnimator) {
    
    override fun invoke(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400L
            addUpdateListener(SecondPanelSlideListener(panel))
            addListener(SugAnimatorListener(panel))
            addListener(ScrollEndListener(panel))
        }
    }
}
