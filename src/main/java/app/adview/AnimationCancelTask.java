/*
 * Cancels the cover's running AnimatorSet and clears the field, so running it again, or running it
 * with no animation, does nothing.
 */
package app.adview;

import android.animation.AnimatorSet;

public final class AnimationCancelTask implements Runnable
{
    public final AdCoverView coverView;

    public AnimationCancelTask(AdCoverView view)
    {
        coverView = view;
    }

    @Override
    public final void run()
    {
        AdCoverView view = coverView;
        AnimatorSet animatorSet = view.animatorSet;
        if (animatorSet != null)
        {
            animatorSet.cancel();
            view.animatorSet = null;
        }
    }
}
