/*
 * Clears the owning ThemeMenuItem's guideDialog when the dialog is dismissed, so the item stops
 * holding a dialog that is no longer shown.
 */
package app.candidate.menu;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ThemeMenuItem owner;

    public DialogDismissListener(ThemeMenuItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.owner.guideDialog = null;
    }
}
