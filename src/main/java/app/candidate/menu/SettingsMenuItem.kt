/*
 * Toolbar entry that opens the skin settings screen, SkinIndexActivity. Tap and hover-click both
 * call openSkinSettings. Hover-click announces first and does not check whether accessibility is
 * enabled.
 */
package app.candidate.menu

import android.content.Intent
import android.view.View
import app.accessibility.AccessibilityUtils
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.skins.SkinIndexActivity
import startup.StartManager

class SettingsMenuItem : ToolbarMenuItem(
    R.string.item_text_settings,
    R.drawable.miui_icn_more_menu,
    R.drawable.miui_icn_more_toolbar,
    "more"
) {

    override val subKey: String = "sub_candidate_setting"

    override fun onToolbarAction(
        view: View,
        controller: KeyboardActionListener,
        byKey: Boolean
    ) = openSkinSettings(view)

    override fun onHoverClick(v: View, byKey: Boolean) {
        AccessibilityUtils.announceText(v.getResources().getString(R.string.accessibility_more_features), v)
        openSkinSettings(v)
    }

    companion object {

        @JvmStatic
        fun openSkinSettings(view: View) {
            val switcher = InputViewSwitcher.instance
            switcher.hideClipboardPopup(false)
            StatisticHelper.report(100231, null)
            val intent = Intent(
                view.getContext(),
                SkinIndexActivity::class.java
            )
            intent.putExtra("extra_entry", 7)
            intent.putExtra("extra_entry_type", 1020)
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            // Together with CLEAR_TASK, the activity starts as the root of an emptied task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            StartManager.startActivitySafely(view.getContext(), intent, null)
        }
    }

}
