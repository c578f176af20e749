package account.request;

import com.brirevel.kb.account.AccountInfo;

public interface AccountListener {
    void onLoginSuccess(AccountInfo accountInfo);

    void onLoginFailed(Exception exc);
}
