package account.request;

import com.brirevel.kb.account.AccountInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account. Sign-in (Facebook/Google) is a service not present here: this stand-in
 * starts signed out and changes only through {@link #onLoginResult}/{@link #logout}, telling the
 * listeners each time.
 */
public final class AccountManager2 {
    private static final AccountManager2 INSTANCE = new AccountManager2();

    public final List<AccountListener> listeners = new CopyOnWriteArrayList<>();
    /** The sign-in flows (created on first use by LoginDialog) and the one running. */
    public LoginFlow facebookFlow, googleFlow, currentFlow;
    private volatile AccountInfo account;

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    /** The signed-in account, null while signed out. */
    public static AccountInfo getAccountInfo() {
        return INSTANCE.account;
    }

    public static AccountInfo getAccount() {
        return INSTANCE.account;
    }

    public static AccountInfo getCurrentUser() {
        return INSTANCE.account;
    }

    public static AccountInfo getCurrentAccount() {
        return INSTANCE.account;
    }

    /** Ends a sign-in: a non-null account signs in; a failure, or a cancel (neither account nor error), leaves the state as it was. */
    public void onLoginResult(AccountInfo info, Exception error) {
        if (info != null) {
            account = info;
            for (AccountListener listener : listeners) {
                listener.onLoginSuccess(info);
            }
        } else if (error == null) {
            for (AccountListener listener : listeners) {
                listener.onLoginCancel();
            }
        } else {
            for (AccountListener listener : listeners) {
                listener.onLoginFailed(error);
            }
        }
        app.keyboard.core.account.AccountManager.getInstance().dispatch(info, error);
    }

    /** Tells the listeners the current account again (after its data was synced). */
    public void refreshAccount() {
        AccountInfo info = account;
        if (info != null) {
            for (AccountListener listener : listeners) {
                listener.onLoginSuccess(info);
            }
        }
    }

    public void logout() {
        account = null;
        app.keyboard.core.account.AccountManager.getInstance().dispatch(null, null);
        for (AccountListener listener : listeners) {
            listener.onLogout();
        }
    }
}
