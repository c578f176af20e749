/*
 * Starts the store skin ad preload when the consent form finishes loading, but only if consent now
 * lets ads be requested. The started flag is shared through the AppContext and flipped atomically,
 * so only the first callback that finds ads allowed does the work.
 */
package app.skin.theme;

import com.google.android.ump.FormError;

import app.promo.ConsentManager;
import app.promo.StoreVideoUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

public final class ConsentFormListener implements ConsentManager.OnConsentFormListener {
    public final ConsentManager consentForm;
    public final AppContext consentState;

    public ConsentFormListener(ConsentManager consentForm, AppContext consentState) {
        this.consentForm = consentForm;
        this.consentState = consentState;
    }

    @Override
    public final void onConsentFormLoaded(@Nullable FormError error) {
        ConsentManager manager = this.consentForm;
        // The outcome rests on canRequestAds alone, whatever error holds.
        if (manager.consentInformation.canRequestAds()) {
            AtomicBoolean started = this.consentState.started;
            // getAndSet marks the state as started; the preload runs only when it was not yet set
            // before this call.
            if (!started.getAndSet(true)) {
                String unitId = StoreVideoUtils.adStoreUnitId;
                // The shared ConsentShowAction is the callback, and it calls preloadStoreSkinAds
                // when run.
                StoreVideoUtils.checkPermissionThen(
                        ConsentShowAction.instance
                );
            }
        }
    }
}
