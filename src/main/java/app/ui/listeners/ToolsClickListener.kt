package app.ui.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import app.App
import app.candidate.control.KeyboardModeState
import com.brirevel.kb.common.push.MessageService
import com.brirevel.kb.debug.SwitchToolsActivity
import com.brirevel.kb.inputview.onehanded.OneHandedView
import app.keyboard.controls.OneHandedManager
import app.prefs.process.PrefUtils
import report.ErrorReporter

/**
 * kind picks the action and fixes the type target must have: 0 needs a SwitchToolsActivity, any
 * other value a OneHandedView. A wrong type throws ClassCastException before the try.
 */
class ToolsClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val context: Context = target as SwitchToolsActivity
                // A failure while clearing the hash or starting the service is reported, not
                // rethrown.
                try {
                    // Drop the cached config hash so the service fetches the cloud config again
                    PrefUtils.setString(App.getInstance(), "key_cloudconfig_md5", "")
                    val intent = Intent(context, MessageService::class.java)
                    intent.putExtra("extra_handle_intent_force", true)
                    context.startService(intent)
                } catch (e: Exception) {
                    ErrorReporter.report("com/brirevel/kb/debug/SwitchToolsActivity", "initView\$lambda\$5\$lambda\$1", e)
                }
            }
            else -> {
                val view = target as OneHandedView
                // opened is cleared before close() and setOpened(), so both run with the panel
                // already marked hidden.
                OneHandedManager.opened = false
                view.close()
                OneHandedManager.setOpened(false)
                // The keyboard then goes back to the normal mode.
                KeyboardModeState.switchMode(1, false, false)
            }
        }
    }
}
