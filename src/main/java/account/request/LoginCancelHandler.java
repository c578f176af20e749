package account.request;

import account.dialog.LoadingDialog;

/** Lets the sign-in loading dialog cancel the running flow of the manager. */
public final class LoginCancelHandler implements LoadingDialog.LoadingCallback {
    public final AccountManager2 manager;

    public LoginCancelHandler(AccountManager2 manager) {
        this.manager = manager;
    }
}
