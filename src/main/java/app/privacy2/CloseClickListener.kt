/*
 * Handles the close icon like the disagree button, logging a close event before dismissing and
 * reporting dismissal.
 */
package app.privacy2

import android.view.View
import com.brirevel.kb.common.statistic.EventLogger

class CloseClickListener(private val owner: PrivacyAgreeDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        EventLogger.logEvent(201179, "close")
        owner.dismissDialog()
        owner.callback.onDismissed()
    }
}
