/*
 * Shared state for one rate dialog between its click and dismiss listeners.
 */
package app.ui.rate;

import android.app.Dialog;
import android.content.Context;

public final class DialogHolder {
    /**
     * Starts false; the confirm and cancel listeners set it to true.
     */
    public boolean confirmed;
    public Dialog dialog;

    public DialogHolder(Context context) {
        confirmed = false;
    }
}
