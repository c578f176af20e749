package app.ui.listeners

import android.view.View
import com.brirevel.kb.debug.SwitchEditActivity

/** The switch editor's local switch: a toggle is an edit, so the save button is marked. kind 0 is that slot. */
class HomeEntryClickListener(private val activity: SwitchEditActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            activity.saveButton.isSelected = true
        }
    }
}
