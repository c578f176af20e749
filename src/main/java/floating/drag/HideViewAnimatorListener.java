/*
 * Attached by DragTouchListener to the hint's 500 ms alpha fade. Setting the hint to GONE
 * afterwards also frees its layout space, which an alpha of 0 alone would keep. hintView is read
 * when the fade ends, and a null view is skipped.
 */
package floating.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the hint view once its fade-out animation ends.
 */
public final class HideViewAnimatorListener extends AnimatorListenerAdapter {
    public final DragKeyboardController owner;

    public HideViewAnimatorListener(DragKeyboardController config) {
        this.owner = config;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View hint = owner.hintView;
        if (hint != null) {
            hint.setVisibility(View.GONE);
        }
    }
}
