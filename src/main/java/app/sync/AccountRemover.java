/*
 * Removes an account directly through AccountManager, with no callback or result returned.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;

public final class AccountRemover {

    public static void removeAccount(final AccountManager accountManager, final Account account) {
        accountManager.removeAccountExplicitly(account);
    }
}
