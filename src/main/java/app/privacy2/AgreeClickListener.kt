package app.privacy2

import android.view.View
import com.brirevel.kb.common.statistic.EventLogger

class AgreeClickListener(private val owner: PrivacyAgreeDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // Logs "agree" like the other buttons, then dismisses and reports onAgreed to the callback.
        EventLogger.logEvent(201179, "agree")
        owner.dismissDialog()
        owner.callback.onAgreed()
    }
}
