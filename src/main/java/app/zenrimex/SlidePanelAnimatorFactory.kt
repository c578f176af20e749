package app.zenrimex

import android.animation.ValueAnimator

/**
 * 滑动面板动画工厂
 */
class SlidePanelAnimatorFactory(
    private val panel: HalfZenriMex2
) : (() -> ValueAnimator) {
    
    /**
     * Each call builds a fresh 0→1 animator over 400 ms; start and end listeners toggle
     * panel.isHalfSugHide.
     */
    override fun invoke(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400L
            addUpdateListener(PanelSlideListener(panel))
            addListener(SlidePanelStartListener(panel))
            addListener(SlidePanelEndListener(panel))
        }
    }
}
