package formload

import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform

/** Keeps the consent form that loaded last, for the next time consent must be asked. */
class ConsentFormLoadListener : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        loadedForm = form
    }

    companion object {
        @JvmField
        @Volatile
        var loadedForm: ConsentForm? = null
    }
}
