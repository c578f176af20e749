/*
 * When UGC login is enabled, reconciles a stored login flag with AccountManager2's current user. A
 * present user sets key_is_login_current to true. When there is neither a user nor a stored flag,
 * UGC login is switched off in AppFlavorConfig for this process.
 */
package app;

import com.config.AppFlavorConfig;

import account.request.AccountManager2;
import app.prefs.process.PrefUtils;
import kotlin.jvm.JvmStatic;

public final class LoginStateKt {

    @JvmStatic
    public static final void syncLoginState() {
        if ( AppFlavorConfig.IS_ENABLE_UGC_LOGIN ) {
            boolean isLoginBefore = AccountManager2.getCurrentUser() != null;
            boolean isLoginCurrent = PrefUtils.getBoolean( App.getInstance(), "key_is_login_current", false );
            if ( isLoginBefore && !isLoginCurrent ) {
                PrefUtils.putBoolean( App.getInstance(), "key_is_login_current", true );
            }
            // A stored flag of true keeps UGC login on even when there is no current user.
            if ( !isLoginBefore && !isLoginCurrent ) {
                AppFlavorConfig.IS_ENABLE_UGC_LOGIN = false;
            }
        }
    }
}
