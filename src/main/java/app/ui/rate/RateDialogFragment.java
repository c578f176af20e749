/*
 * Dialog fragment where a user rates a skin with stars and writes a comment. onCreateView inflates
 * the layout, reads the skin id from the arguments, keeps the host activity and the views as
 * public fields, and attaches four listeners that share this fragment: a text watcher for the
 * length limit, a focus listener that scrolls the form, a rating listener and the submit click
 * handler. Submit starts disabled, and the rating or text listeners enable it.
 */
package app.ui.rate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevel.kb.R;

import app.ui.BaseDialogFragment;

public class RateDialogFragment extends BaseDialogFragment {

    private static final String KEY_SKIN_ID = "skin_id";
    public String skinId;
    public ScrollView scrollView;
    public Button submitButton;
    public TextView countText;
    public RatingBar ratingBar;
    public EditText commentEdit;
    public Activity activity;

    @NonNull
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Adjust-resize lets the window shrink when the soft keyboard opens, so the comment field
        // and submit button can be scrolled into view.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View mContentView = View.inflate(getContext(), R.layout.dialog_custom_rate_layout, null);
        // The arguments must be set with a "skin_id" entry before the dialog is shown; without
        // arguments this line throws.
        skinId = getArguments().getString(KEY_SKIN_ID);
        // The submit handler uses this activity to reload comments and then clears it.
        activity = getActivity();
        scrollView = mContentView.findViewById(R.id.scrollview);
        submitButton = mContentView.findViewById(R.id.submit);
        countText = mContentView.findViewById(R.id.number_count);
        ratingBar = mContentView.findViewById(R.id.rating_bar);
        commentEdit = mContentView.findViewById(R.id.comment_content);
        // Disabled until the user sets a rating or types a comment within the length limit.
        submitButton.setEnabled(false);
        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        commentEdit.setOnFocusChangeListener(new CommentFocusListener(this));
        submitButton.setOnClickListener(new CommentSubmitClickListener(this));
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        return mContentView;
    }
}
