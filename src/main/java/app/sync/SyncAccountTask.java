/*
 * Brings the sync account in line with the key_sync_adapter_account_allow preference, which
 * defaults to true: when allowed, the account is created through SyncUtils; otherwise it is
 * removed. Errors are reported and never thrown to the executor.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import app.App;

import com.brirevel.kb.sync.AuthenticatorService;

import app.prefs.process.PrefUtils;

import report.ErrorReporter;

import java.util.concurrent.Callable;

public final class SyncAccountTask implements Callable {

    public final Context context;

    public SyncAccountTask(App app) {
        context = app;
    }

    public final Object call() {
        Context context = this.context;
        try {
            if (!PrefUtils.getBoolean(context, "key_sync_adapter_account_allow", true)) {
                // The inner catch keeps a failed removal from being reported as a failure of the
                // whole task.
                try {
                    Account syncAccount = AuthenticatorService.getSyncAccount();
                    AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
                    // removeAccountExplicitly needs API 22 (LOLLIPOP_MR1), so on older releases
                    // the account is left in place.
                    if (accountManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        AccountRemover.removeAccount(accountManager, syncAccount);
                    }
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/sync/SyncUtils", "removeAccount", e);
                    e.getMessage();
                }
            } else {
                SyncUtils.createSyncAccount(context);
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/sync/SyncUtils$2", "call", e);
            e.getMessage();
        }
        return null;
    }
}
