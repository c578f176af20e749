/*
 * When its dialog item is clicked, opens a second dialog with a text field. The field is prefilled
 * with the stored debug domain, or with ApiConfig's default domain when none is stored. The save
 * button hands the field to SaveDomainClickListener; cancel uses DismissClickListener.
 */
package com.brirevel.kb.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.ApiConfig;
import app.AppConfigHolder;
import app.debug.DismissClickListener;

import keys.PrefKeys;

import app.prefs.process.PrefUtils;

public final class CustomDomainDialogListener implements DialogInterface.OnClickListener {
    public final DebugActivity activity;
    public final Context context;

    public CustomDomainDialogListener(DebugActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String curDomain = PrefUtils.getString(AppConfigHolder.getApplication(), PrefKeys.PREFS_NAME, "debug_custom_domain", null);
        if (TextUtils.isEmpty(curDomain)) {
            curDomain = ApiConfig.DomainConfig.getDefaultDomain();
        }
        // The editor is built on the activity, while the dialog uses the separate context passed
        // in; both are held for the listener's lifetime.
        EditText editText = new EditText(activity);
        editText.setText(curDomain);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(editText);
        builder.setPositiveButton("保存", new SaveDomainClickListener(editText));
        builder.setNegativeButton("取消", new DismissClickListener());
        builder.create().show();
    }
}
