/*
 * Wraps a click listener so that a click first dismisses the given dialog and then passes the same
 * view on to the wrapped listener. If either part is null, that step is skipped.
 */
package app.candidate.menu;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener2 implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener clickListener;

    public DialogDismissListener2(View.OnClickListener listener, Dialog dialog) {
        this.clickListener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (clickListener != null) {
            clickListener.onClick(view);
        }

    }
}
