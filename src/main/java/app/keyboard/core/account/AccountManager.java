package app.keyboard.core.account;

import com.brirevel.kb.account.AccountInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.request.AccountManager2;

/**
 * The account as the "my box" screens see it: the same signed-in state as AccountManager2, told
 * to LoginProvider callbacks. No sign-in provider is present here, so loginProvider stays null.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public final List<LoginProvider.Callback> listeners = new CopyOnWriteArrayList<>();
    public LoginProvider loginProvider;
    public LoginProvider activeProvider;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public AccountInfo getAccountInfo() {
        return AccountManager2.getAccountInfo();
    }

    /** Uploads (UGC tabs) are for signed-in users. */
    public boolean isUploadEnabled() {
        return getAccountInfo() != null;
    }

    /** info != null: signed in; error != null: sign-in failed; both null: signed out. */
    public void dispatch(AccountInfo info, Exception error) {
        for (LoginProvider.Callback callback : listeners) {
            if (info != null) {
                callback.onLogin(info);
            } else if (error != null) {
                callback.onLoginError(error);
            } else {
                callback.onLogout();
            }
        }
    }
}
