package com.android.inputmethod.latin.utils;

import android.app.Dialog;

/** Dialog calls that may meet a window already gone. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** Dismisses a showing dialog; a window already removed (IllegalArgumentException) is ignored. */
    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // The dialog's window was detached with its activity.
        }
    }
}
