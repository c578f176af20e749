// Stand-in for Facebook and Google sign-in (their SDKs are not served here): every sign-in answers "not signed in".
package account.request;

import android.app.Activity;

import java.io.IOException;

/**
 * A sign-in flow. Facebook and Google sign-in are services not present here: a flow answers "not
 * signed in" (a failure) at once, unless it was cancelled, which ends it without an answer.
 */
public class LoginFlow {
    public final String provider;
    public boolean cancelled;

    public LoginFlow(String provider) {
        this.provider = provider;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void login(Activity activity, LoginResultHandler handler) {
        if (!cancelled) {
            handler.onResult(null, new IOException(provider + " sign-in is not available"));
        }
    }
}
