/*
 * Reacts to a successful consent-information refresh from ConsentManager. It loads a consent form
 * through ConsentFormLoadListener and ConsentFormLoadErrorListener. It then reports a dismissal
 * with no error to the optional callback.
 */
package app.promo

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import formerror.ConsentFormLoadErrorListener
import formload.ConsentFormLoadListener

/**
 * Keeps the activity and callback supplied by ConsentManager.requestConsentUpdate until the
 * platform reports success.
 */
class ConsentUpdateListener(activity: Activity, consentCallback: ConsentManager.ConsentFormCallback?) : ConsentInformation.OnConsentInfoUpdateSuccessListener {

    private val activity: Activity = activity
    private val consentCallback: ConsentManager.ConsentFormCallback? =
        consentCallback
    // Always false, so the branch that loads and shows the consent form is not taken.
    private val formRequired = false

    override fun onConsentInfoUpdateSuccess() {
        if (formRequired) {
            ConsentFormDismissListener(consentCallback)
                .also { formCallback ->
                    if (UserMessagingPlatform.getConsentInformation(activity).canRequestAds()) {
                        formCallback.onConsentFormDismissed(null)
                    } else {
                        UserMessagingPlatform.loadConsentForm(activity, { it.show(activity, formCallback) }, formCallback::onConsentFormDismissed)
                    }
                }
        } else {
            ConsentFormLoadListener()
                .also {
                    UserMessagingPlatform.loadConsentForm(activity, it, ConsentFormLoadErrorListener())
                    // Called right after the load is started, without waiting for either form
                    // listener; a null callback is skipped.
                    consentCallback?.onConsentFormDismissed(null)
                }
        }
    }
}
