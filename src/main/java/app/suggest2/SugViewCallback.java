/*
 * Receives the release and show events that WhitelistCallback registers with the screen receiver.
 * A release resets the presenter's suggestion state. A show logs an event, loads the user agent
 * and posts a ShowSugTask onto a view looked up through EventLogger.query, skipping the post when
 * no view comes back.
 */
package app.suggest2;

import android.util.Base64;
import android.view.View;

import app.browser.EventLogger;
import app.requestid.RequestIdCallback;
import app.tracking.UserAgentProvider;
import com.minovik.business.MinovikContext;

public final class SugViewCallback implements RequestIdCallback {
    public final SugPresenter presenter;

    public SugViewCallback(SugPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRelease() {
        presenter.releaseSuggestState();
    }

    @Override
    public void onShowSug() {
        EventLogger.logEvent(220251, MinovikContext.hostPackage + new String(Base64.decode("fGhhbmRsZV9zdWc=\n", 0)));
        UserAgentProvider.getInstance().loadUserAgent();
        View view = (View) EventLogger.query(new String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9rYl92aWV3\n", 0)));
        if (view != null) {
            view.post(new ShowSugTask(presenter));
        }
    }
}
