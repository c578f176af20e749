package app.ui.listeners

import android.app.Activity
import android.view.View

/** A back button: closes the given screen. kind is the action slot of the caller (0: finish). */
class FinishActivityClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            activity.finish()
        }
    }
}
