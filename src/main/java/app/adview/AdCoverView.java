package app.adview;

import android.animation.AnimatorSet;

/** The cover shown over an ad video: animatorSet is its running cover animation, if any. */
public class AdCoverView {
    public AnimatorSet animatorSet;
}
