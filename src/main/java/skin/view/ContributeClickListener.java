/*
 * Handles a click that should lead to an ad request on the owning SkinDetailPresenter, gated on
 * user consent. The click first asks ConsentManager to refresh consent, passing a callback for
 * when the form is dismissed. It then requests ads right away if consent already allows it.
 */
package skin.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.ump.FormError;

import app.promo.ConsentManager;
import monitor.ClickTracker;

public final class ContributeClickListener implements View.OnClickListener {
    public final Context context;
    public final SkinDetailPresenter.ResultCallback callback;
    public final SkinDetailPresenter owner;

    public ContributeClickListener(Context context, SkinDetailPresenter.ResultCallback callback, SkinDetailPresenter owner) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        ConsentManager.Companion companion = ConsentManager.Companion;
        ConsentManager consentManager = companion.getInstance();
        // The form callback checks adRequested before asking, so no second request is made when
        // the form closes if the owner already marks one as made.
        SkinDetailPresenter skinDetailPresenter = owner;
        // Ads are requested as soon as consent allows it, now or once the consent form is closed.
        consentManager.requestConsentUpdate(skinDetailPresenter.activity, new ConsentManager.ConsentFormCallback() {
            @Override
            public final void onConsentFormDismissed(@Nullable FormError formError) {
                if (ConsentManager.Companion.getInstance().consentInformation.canRequestAds()) {
                    ContributeClickListener contributeClickListener = ContributeClickListener.this;
                    if (contributeClickListener.owner.adRequested.get()) {
                        return;
                    }
                    contributeClickListener.owner.requestAds(contributeClickListener.context, callback);
                }
            }
        });
        // This check runs right after the refresh is started and uses the consent state as it
        // stands now. Unlike the form callback, it does not look at adRequested.
        if (companion.getInstance().consentInformation.canRequestAds()) {
            skinDetailPresenter.requestAds(context, callback);
        }
    }
}
