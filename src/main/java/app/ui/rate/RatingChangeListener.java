/*
 * Enables the submit button on any rating change, whether from the user or from code.
 */
package app.ui.rate;

import android.widget.RatingBar;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final RateDialogFragment fragment;

    public RatingChangeListener(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // This runs even when the comment is empty or over the limit, so a rating alone makes
        // submit clickable.
        fragment.submitButton.setEnabled(true);
    }
}
