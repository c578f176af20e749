package app.keyboard.core.account;

import android.content.Intent;

import com.brirevel.kb.account.AccountInfo;

/**
 * A sign-in provider that takes the result of the sign-in screen it opened.
 */
public interface LoginProvider {

    interface Callback {
        void onLoginStart();

        void onLogin(AccountInfo info);

        void onLoginError(Exception e);

        void onLoginCancel();

        void onLogout();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
