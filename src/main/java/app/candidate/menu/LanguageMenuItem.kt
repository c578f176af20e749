/*
 * Toolbar entry that opens the language menu. It resets CompatHelper state, shows the item label
 * in the candidate area and sends key -58 through a controller. A tap uses the controller it is
 * given; hover-click announces the item first and then looks a controller up from the running IME
 * service.
 */
package app.candidate.menu

import android.view.View
import app.accessibility.AccessibilityUtils
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import compat.CompatHelper

class LanguageMenuItem : ToolbarMenuItem(
    R.string.item_text_language,
    R.drawable.miui_icn_language_menu,
    R.drawable.miui_icn_language_toolbar,
    "language"
) {

    override val subKey: String = "sub_candidate_language"

    override fun onToolbarAction(
        view: View,
        controller: KeyboardActionListener,
        byKey: Boolean
    ) = showLanguageMenu(view, controller, byKey)

    override fun onHoverClick(v: View, byKey: Boolean) {
        AccessibilityUtils.announceText(v.getResources().getString(R.string.accessibility_language), v)

        val switcher = InputViewSwitcher.instance
        val inputMethodService = switcher?.ime
        // With no IME service or no action listener, the announcement is still made but no menu
        // opens.
        val controller = if (inputMethodService != null) inputMethodService.controller.actionListener else null
        if (controller == null) return

        showLanguageMenu(v, controller, byKey)
    }

    fun showLanguageMenu(view: View, controller: KeyboardActionListener, byKey: Boolean) {
        val switcher = InputViewSwitcher.instance
        switcher.hideClipboardPopup(false)
        // Menu state (CompatHelper) is reset to mode 0 and level 0 before key -58 is pressed and released.
        CompatHelper.mode = 0
        CompatHelper.level = 0
        StatisticHelper.report(100172, null)
        switcher.showCandidateText(
            view.getResources().getString(R.string.item_text_language),
            byKey
        )
        controller.onCodeInput(-58, 0, 0, false)
        controller.onReleaseKey(-58, false)
    }

}
