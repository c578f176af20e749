package app.privacy2

import android.view.View
import app.App
import app.prefs.process.PrefUtils
import com.brirevel.kb.common.statistic.EventLogger

class AgreeClickListener(private val owner: PrivacyAgreeDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // Logs "agree" like the other buttons, dismisses, keeps the agreement and reports onAgreed to the callback.
        EventLogger.logEvent(201179, "agree")
        owner.dismissDialog()
        PrefUtils.putBoolean(App.getInstance(), "key_translate_user_agree", true)
        owner.callback.onAgreed()
    }
}
