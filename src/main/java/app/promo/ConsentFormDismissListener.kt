package app.promo

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

/** Ends the consent flow when the form closes or cannot be loaded. */
class ConsentFormDismissListener(private val callback: ConsentManager.ConsentFormCallback?) :
    ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(error: FormError?) {
        callback?.onConsentFormDismissed(error)
    }
}
