/*
 * When a scroll animation ends and the panel was not recently shown, it collapses the panel and
 * clears its offset, then flips the flag so the next run reverses.
 */
package app.zenrimex

import android.animation.Animator

/**
 * 滚动结束监听器
 */
class ScrollEndListener(
    private val panel: PreviewZenriMex
) : Animator.AnimatorListener {
    
    override fun onAnimationStart(animation: Animator) {}
    
    override fun onAnimationEnd(animation: Animator) {
        if (!panel.wasShownRecently) {
            panel.setExpanded(false)
            panel.panelContainer?.translationY = 0F
        }
        panel.wasShownRecently = !panel.wasShownRecently
    }
    
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
