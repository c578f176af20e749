/*
 * If the panel starts hidden, it moves the header down by the panel height minus the reduced
 * height and then grows the panel; for example, a height of 500 and a reduced height of 120 give
 * an offset of 380.
 */
package app.zenrimex

import android.animation.Animator

/**
 * 滑动面板动画开始监听器
 */
class SlidePanelStartListener(
    private val panel: HalfZenriMex2
) : Animator.AnimatorListener {
    
    override fun onAnimationStart(animation: Animator) {
        if (panel.isHalfSugHide) {
            panel.mHalfSugHeaderLayout.value?.translationY = panel.mHalfZenriMexHeight - HalfZenriMex2.HALF_SUG_PANEL_LESS_HEIGHT
            panel.updateHeight(true)
        }
    }
    
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
