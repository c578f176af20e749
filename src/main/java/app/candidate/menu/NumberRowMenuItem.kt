/*
 * Toolbar entry for the number row: it is hidden in handwriting layout and shows as selected from
 * a stored preference, which an experiment value can override. A tap or an accessibility hover
 * click opens the settings screen instead of toggling anything. setSelected does nothing, so the
 * selected state changes only when the preference or experiment value changes. openSettings serves
 * both click paths, and @JvmStatic lets Java code call it as a static method.
 */
package app.candidate.menu

import android.content.Intent
import android.view.View
import app.App
import app.AppConfigHolder
import app.accessibility.AccessibilityUtils
import app.dorritec.KeyboardActionListener
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.prefs.process.PrefUtils
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.settings.SettingsActivity
import startup.StartManager
import experiment.ExperimentManager
import app.mmkv.MmkvSwitch

class NumberRowMenuItem : ToolbarMenuItem(
    R.string.item_text_number,
    R.drawable.miui_icn_num_row_menu,
    R.drawable.miui_icn_num_row_toolbar,
    "numberRow"
) {

    override val subKey = "sub_candidate_number_key"

    override fun isUnavailable(): Boolean {
        return KeyboardModeState.isHandwriteLayout()
    }

    override fun isSelected(): Boolean {
        // The stored preference defaults to false. It is replaced only when experiments and the
        // MMKV switch are both enabled, and it is passed as the default for the experiment lookup.
        var number =
            PrefUtils.getBoolean(App.getInstance(), "key_number_row_enabled", false)
        if (ExperimentManager.isEnabled()) {
            if (MmkvSwitch.mmkvEnabled) {
                number = ExperimentManager.getBoolean("key_number_row_enabled", number)
            }
        }
        return number
    }

    override fun setSelected(selected: Boolean) {}

    override fun onHoverClick(view: View, viewEvent: Boolean) {
        AccessibilityUtils.announceText(view.resources.getString(R.string.accessibility_number_key), view)
        openSettings(view)
    }

    override fun onToolbarAction(view: View, listener: KeyboardActionListener, viewEvent: Boolean) {
        openSettings(view)
    }

    companion object {
        @JvmStatic
        fun openSettings(view: View) {
            val switcher = InputViewSwitcher.instance
            // The clipboard popup is closed before the settings activity starts, so it is not left
            // over the keyboard.
            switcher.hideClipboardPopup(false)
            val intent = Intent(view.context, SettingsActivity::class.java)
            val ime = switcher.ime
            val packageName: String? = ime?.currentInputEditorInfo?.packageName
            // A null package name never equals this app's package. Only an editor owned by this
            // app gets just NEW_TASK. Any other editor, or none, also gets CLEAR_TASK, so the
            // settings task starts fresh.
            if (packageName == AppConfigHolder.getApplication().packageName) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // These extras name the fragment that SettingsActivity should show and record that the
            // number row key opened it.
            intent.putExtra("SettingsActivity", "SettingsAdvancedFragment")
            intent.putExtra("start_by_who", "number_row_key")
            StartManager.startActivitySafely(view.context, intent, null)
            StatisticHelper.report(100354, null)
        }
    }
}
