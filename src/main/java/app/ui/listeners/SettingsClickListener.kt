package app.ui.listeners

import android.view.View
import com.brirevel.kb.debug.SwitchEditActivity

/** The switch editor's save button: stores the value, telling whether the text was edited. kind 0 is that slot. */
class SettingsClickListener(private val activity: SwitchEditActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            activity.saveValue(activity.saveButton.isSelected)
        }
    }
}
