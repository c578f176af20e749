/*
 * Minimal account authenticator for the sync account. Its only real action is addAccount, which
 * hands account creation to SyncUtils on a background task. Credential confirmation returns null
 * and removal defers to the base class. Every other operation throws
 * UnsupportedOperationException.
 */
package app.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

import app.App;

public final class SyncAccountAuthenticator extends AbstractAccountAuthenticator {

    public SyncAccountAuthenticator(Context context) {
        super(context);
    }

    /**
     * Returns an empty Bundle at once instead of an intent or account details. The account itself
     * is added later by SyncUtils.scheduleAccountCreation, which skips the work below API 22 or
     * when the allow preference is false.
     */
    public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                   String authTokenType, String[] requiredFeatures, Bundle options) {
        SyncUtils.scheduleAccountCreation(App.getInstance());
        Bundle result = new Bundle();
        return result;
    }

    public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                           Bundle options) {
        return null;

    }

    public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    public final Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response,
                                                 Account account) throws NetworkErrorException {
        // The base implementation answers with a result that allows removal.
        return super.getAccountRemovalAllowed(response, account);
    }

    public final Bundle getAuthToken(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle options) {
        throw new UnsupportedOperationException();
    }

    public final String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    public final Bundle hasFeatures(
            AccountAuthenticatorResponse response,
            Account account,
            String[] features) {
        throw new UnsupportedOperationException();
    }

    public final Bundle updateCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle options) {
        throw new UnsupportedOperationException();
    }
}
