/*
 * Any button on the dialog makes the activity save its value with true.
 */
package app.ui.listeners

import android.content.DialogInterface
import com.brirevel.kb.debug.SwitchEditActivity

class SwitchEditClickListener(val activity: SwitchEditActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.saveValue(true)
    }
}
