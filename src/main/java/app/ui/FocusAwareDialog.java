/*
 * A Dialog created with a given theme that keeps a reference to the AlertDialogBuilder that made
 * it. Its focus-change override does not call the base Dialog handler and, on focus loss, only
 * reads that builder.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

public final class FocusAwareDialog extends Dialog {
    public final AlertDialogBuilder builder;

    public FocusAwareDialog(AlertDialogBuilder alertDialogBuilder, Context context, int themeResId) {
        super(context, themeResId);
        this.builder = alertDialogBuilder;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            this.builder.getClass();
        }
    }
}
