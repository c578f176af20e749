/*
 * At the end of each panel animation, a flag of false shrinks the half panel and resets its
 * offset. The flag is then flipped, so the start and end listeners switch direction on each run.
 */
package app.zenrimex

import android.animation.Animator

/**
 * 面板结束动画监听器
 */
class PanelEndListener(
    private val panel: HalfZenriMex
) : Animator.AnimatorListener {
    
    override fun onAnimationStart(animation: Animator) {}
    
    override fun onAnimationEnd(animation: Animator) {
        if (!panel.wasShownRecently) {
            // 面板收回动画结束，重置状态
            panel.setExpanded(false)
            panel.panelContainer.value?.translationY = 0F
        }
        panel.wasShownRecently = !panel.wasShownRecently
    }
    
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
