/*
 * When an animation starts with the recently-shown flag set, it offsets the container by the panel
 * height minus the peek height and then expands it; for example, a height of 600 and a peek of 100
 * give an offset of 500.
 */
package app.zenrimex

import android.animation.Animator

/**
 * 面板开始动画监听器
 */
class PanelStartListener(
    private val panel: HalfZenriMex
) : Animator.AnimatorListener {
    
    override fun onAnimationStart(animation: Animator) {
        if (panel.wasShownRecently) {
            // 从最小化状态开始展开动画
            panel.panelContainer.value?.translationY = (panel.panelHeight - HalfZenriMex.PEEK_HEIGHT).toFloat()
            panel.setExpanded(true)
        }
    }
    
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
