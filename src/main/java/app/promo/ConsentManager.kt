/*
 * Wraps the Google User Messaging Platform consent information behind one lazily created,
 * process-wide instance. getInstance builds the manager from the App instance on first use, using
 * double-checked locking on the companion, and reports then rethrows any construction failure.
 * requestConsentUpdate asks the platform to refresh consent status for an activity. It routes
 * success to ConsentUpdateListener and failure to ConsentFailureListener, both given the caller's
 * optional ConsentFormCallback.
 */
package app.promo

import android.app.Activity
import app.App
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.android.ump.FormError
import report.ErrorReporter
import failure.ConsentFailureListener

class ConsentManager(context: App) {

    /**
     * Passed to both update listeners; error is nullable, and the success path in
     * ConsentUpdateListener reports null.
     */
    interface ConsentFormCallback {
        fun onConsentFormDismissed(error: FormError?)
    }

    /** Google ConsentInformation instance.  */
    @JvmField
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    init {
        consentInformation.isConsentFormAvailable()
    }

    /**
     * Requests an update of the consent information.
     */
    fun requestConsentUpdate(
        activity: Activity,
        completionListener: ConsentFormCallback?
    ) {
        // Default request parameters are used, with no debug geography or under-age tag set.
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            ConsentUpdateListener(activity, completionListener),
            ConsentFailureListener(completionListener)
        )
    }

    companion object {
        @Volatile
        @JvmField
        var instance: ConsentManager? = null

        /**
         * Singleton access.
         */
        @JvmStatic
        fun getInstance(): ConsentManager {
            // Lock-free fast path; @Volatile makes an instance published by another thread visible
            // here.
            instance?.let {
                return it
            }
            synchronized(this) {
                try {
                    // Checked again under the lock because another thread may have created the
                    // instance between the first check and taking the lock.
                    instance?.let {
                        return it
                    }
                    return ConsentManager(App.getInstance()).also { instance = it }
                } catch (e: Throwable) {
                    // The failure is reported and then rethrown, so instance stays null and a
                    // later call tries construction again.
                    ErrorReporter.report("com/brirevel/kb/common/reward/GoogleMobileAdsConsentManager${'$'}Companion", "getInstance", e)
                    throw e
                }
            }
        }
    }
}
