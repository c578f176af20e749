/*
 * Scrolls the rate dialog's scroll view to its bottom half a second after the comment field gains
 * or loses focus.
 */
package app.ui.rate;

import android.os.Handler;
import android.view.View;

public final class CommentFocusListener implements View.OnFocusChangeListener {

    public final RateDialogFragment fragment;

    public CommentFocusListener(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The Handler binds to the calling thread's looper, and the 500 ms delay lets the scroll
        // run after the layout has had time to change.
        new Handler().postDelayed((new Runnable() {
            @Override
            public void run() {
                fragment.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }), 500L);
    }
}
