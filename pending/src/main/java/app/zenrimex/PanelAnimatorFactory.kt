/*
 * Builds a 400 ms animator running from 0 to 1 for a HalfZenriMexController. It carries a
 * per-frame update listener plus listeners that resize the panel at start and at end.
 */
package app.zenrimex

import android.animation.ValueAnimator

class PanelAnimatorFactory(val panel: HalfZenriMexController) :
    () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        return ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            this.duration = 400L
            this.addUpdateListener(ExpandAnimationListener(this@PanelAnimatorFactory.panel))
            this.addListener(PanelOpenListener(this@PanelAnimatorFactory.panel))
            this.addListener(PanelCloseListener(this@PanelAnimatorFactory.panel))
        }
    }
}
