/*
 * Handles the disagree button: logs a cancel event, dismisses the owning dialog, then reports
 * dismissal through its callback.
 */
package app.privacy2

import android.view.View
import com.brirevel.kb.common.statistic.EventLogger

class CancelClickListener(private val owner: PrivacyAgreeDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        EventLogger.logEvent(201179, "cancel")

        owner.dismissDialog()
        owner.callback.onDismissed()
    }

}
