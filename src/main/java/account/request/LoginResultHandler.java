package account.request;

import android.app.Activity;

import com.brirevel.kb.account.AccountInfo;

/** Ends one sign-in of the given provider (1 Facebook, 2 Google): the account (or the failure) goes to the manager. */
public final class LoginResultHandler {
    public final AccountManager2 manager;
    public final Activity activity;
    public final int provider;

    public LoginResultHandler(AccountManager2 manager, Activity activity, int provider) {
        this.manager = manager;
        this.activity = activity;
        this.provider = provider;
    }

    public void onResult(AccountInfo info, Exception error) {
        if (info != null) {
            info.type = provider == 1 ? "facebook" : "google";
        }
        manager.onLoginResult(info, error);
    }
}
