/*
 * On the back key, dismisses the owning ThemeMenuItem's guideDialog if one is set.
 */
package app.candidate.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final ThemeMenuItem owner;

    public DialogKeyListener(ThemeMenuItem owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Dialog dlg = this.owner.guideDialog;
            if (dlg != null) {
                dlg.dismiss();
            }
        }
        // Returns false for every key, the back key included, so the event is never consumed here
        // and the dialog's own key handling still runs.
        return false;
    }
}
