package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import com.brirevel.kb.debug.SwitchEditActivity

/** Marks the save button of the switch editor while the text differs from the stored value. */
class EditTextWatcher(private val activity: SwitchEditActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        activity.saveButton.isSelected = s.toString() != activity.currentValue
    }
}
