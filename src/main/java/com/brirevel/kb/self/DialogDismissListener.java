/*
 * When a login dialog is dismissed, schedules a DelayedReopenRunnable 100 ms later on a Handler
 * for the current thread, so the skin preview for the stored activity and item reopens after the
 * dialog closes.
 */
package com.brirevel.kb.self;

import android.os.Handler;

import account.dialog.LoginDialog;
import app.keyboard.core.skin.model.SkinItem;

public class DialogDismissListener implements LoginDialog.LoginDismissListener {
    public final SelfActivity activity;
    public final SkinItem skinItem;

    public DialogDismissListener(final SelfActivity activity, final SkinItem skinItem) {
        this.activity = activity;
        this.skinItem = skinItem;
    }

    @Override
    public void onDismiss() {
        new Handler().postDelayed(new DelayedReopenRunnable(this), 100);
    }
}
