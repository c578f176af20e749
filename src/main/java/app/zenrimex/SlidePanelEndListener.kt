/*
 * On each animation end, if isHalfSugHide is false, it shrinks the panel height and resets the
 * header offset, then flips isHalfSugHide so the next animation runs the other way.
 */
package app.zenrimex

import android.animation.Animator

/**
 * 滑动面板动画结束监听器
 */
class SlidePanelEndListener(
    private val panel: HalfZenriMex2
) : Animator.AnimatorListener {
    
    override fun onAnimationStart(animation: Animator) {}
    
    override fun onAnimationEnd(animation: Animator) {
        if (!panel.isHalfSugHide) {
            panel.updateHeight(false)
            panel.mHalfSugHeaderLayout.value?.translationY = 0F
        }
        panel.isHalfSugHide = !panel.isHalfSugHide
    }
    
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
