/*
 * Keeps the comment counter, counter color, submit button state and field background in step with
 * the comment length after every edit.
 */
package app.ui.rate;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.brirevel.kb.R;

public final class CommentTextWatcher implements TextWatcher {

    public final RateDialogFragment fragment;

    public CommentTextWatcher(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The counter shows the length over a limit of 200, e.g. "201/200".
        fragment.countText.setText(String.format("%d/200", s.toString().length()));
        int count = s.toString().length();
        // Over 200 characters the counter turns red and submit is disabled; at 200 or fewer submit
        // is enabled.
        if (count > 200) {
            fragment.countText.setTextColor(Color.parseColor("#8AFF0000"));
            fragment.submitButton.setEnabled(false);
        } else {
            fragment.countText.setTextColor(Color.parseColor("#4D000000"));
            fragment.submitButton.setEnabled(true);
        }

        // This check comes after the limit check, so an empty field disables submit again even
        // though the branch above enabled it; e.g. a length of 0 gives "0/200" with submit
        // disabled.
        if (count > 0) {
            fragment.commentEdit.setBackgroundDrawable(fragment.getContext().getResources().getDrawable(R.drawable.background_gray_corners_stroke));
        } else {
            fragment.submitButton.setEnabled(false);
            fragment.commentEdit.setBackgroundDrawable(fragment.getContext().getResources().getDrawable(R.drawable.background_gray_corners));
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
