/*
 * Stores the dialog's edited text as the "debug_custom_domain" preference, then calls
 * LanguageCheck.check with 3 and the App instance. The text is saved as typed, so an empty field
 * saves an empty string.
 */
package com.brirevel.kb.debug;

import android.content.DialogInterface;
import android.widget.EditText;

import app.App;
import app.AppConfigHolder;
import app.prefs.process.PrefUtils;
import app.ui.listeners.LanguageCheck;

public final class SaveDomainClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;

    public SaveDomainClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String inputHost = this.editText.getText().toString();
        PrefUtils.setString(AppConfigHolder.getApplication(), "debug_custom_domain", inputHost);
        LanguageCheck.check(3, App.getInstance());
    }
}
