/*
 * Restarts the guide activity's pulse animation 200 ms after the animation this listener is
 * attached to ends; cancel, repeat and start events are ignored.
 */
package com.brirevel.kb.settings.guide;

import android.animation.Animator;

public final class GuideActivateAnimatorListener implements Animator.AnimatorListener {
    public final GuideActivateActivity activity;

    public GuideActivateAnimatorListener(GuideActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Posting through the activity's UI handler leaves a 200 ms pause before the pulse starts
        // again.
        activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                activity.pulseAnimator.start();
            }
        }, 200L);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
