package failure

import app.promo.ConsentManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/** A failed consent info update ends the consent flow with its error. */
class ConsentFailureListener(private val callback: ConsentManager.ConsentFormCallback?) :
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(error: FormError) {
        callback?.onConsentFormDismissed(error)
    }
}
