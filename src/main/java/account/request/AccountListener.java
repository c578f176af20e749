package account.request;

import com.brirevel.kb.account.AccountInfo;

public interface AccountListener {
    void onLoginSuccess(AccountInfo accountInfo);

    void onLoginFailed(Exception exc);

    /** The user left the sign-in without an account or an error. */
    void onLoginCancel();

    void onLogout();
}
