package app.ui.listeners

import android.view.View
import com.brirevel.kb.debug.SwitchEditActivity

/** The switch editor's save button: stores the value, telling whether the text was edited. */
class SettingsClickListener(private val activity: SwitchEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.saveValue(activity.saveButton.isSelected)
    }
}
