/*
 * A bound service that hands out the sync account authenticator's binder, plus the single account
 * identity used for syncing. The account type is the package name plus ".sync.account", computed
 * once when the class loads. onCreate builds the authenticator that onBind then returns.
 */
package com.brirevel.kb.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.brirevel.kb.R;

import app.App;
import app.AppConfigHolder;
import app.sync.SyncAccountAuthenticator;

public class AuthenticatorService extends Service {

    public static final String ACCOUNT_TYPE = AppConfigHolder.getApplication().getPackageName() + ".sync.account";

    public SyncAccountAuthenticator authenticator;

    public static Account getSyncAccount() {
        // The display name comes from the app_full_name string resource, so each call with the
        // same resources yields an equal Account.
        String accountName = App.getInstance().getResources().getString(R.string.app_full_name);
        return new Account(accountName, ACCOUNT_TYPE);
    }

    @Override
    public final void onCreate() {
        authenticator = new SyncAccountAuthenticator(this);
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
