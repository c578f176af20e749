package formerror

import android.util.Log
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/** Logs a consent form that failed to load; the app goes on without one. */
class ConsentFormLoadErrorListener : UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(error: FormError) {
        Log.w("ConsentManager", "consent form load failed: ${error.message}")
    }
}
