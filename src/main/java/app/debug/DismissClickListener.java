/*
 * Dialog button listener that only dismisses its dialog; it backs the dictionary-check dialog's
 * button.
 */
package app.debug;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
