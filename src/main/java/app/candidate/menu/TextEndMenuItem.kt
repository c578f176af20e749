/*
 * Opens the text editing panel from a toolbar tap or, with accessibility off, from a hover click.
 * Both paths reach endTextEditing, which closes the clipboard popup, logs two events and shows the
 * item title in the candidate area. It then hides full-screen suggestions and sends a press and
 * release of key code -57 to the action listener. Unlike the clipboard item, nothing here checks
 * the keyguard.
 */
package app.candidate.menu

import app.accessibility.AccessibilityUtils
import android.view.View
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import app.valtatra.FullScreenRecommendManager
import router.AppRouterHolder
import service.ServiceLocator

class TextEndMenuItem : ToolbarMenuItem(
    R.string.item_text_ending,
    R.drawable.miui_icn_text_edit_menu,
    R.drawable.miui_icn_text_edit_toolbar,
    "textEdit",
) {
    override val subKey: String get() = "sub_candidate_text_end"
    override fun onHoverClick(v: View, isFromHwKeyboard: Boolean) {
        if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            // Without an action listener the hover click does nothing.
            val action: KeyboardActionListener = InputViewSwitcher.instance?.ime?.controller?.actionListener ?: return
            endTextEditing(v, action, isFromHwKeyboard)
        } else {
            AccessibilityUtils.announceText(
                v.resources.getString(R.string.accessibility_not_support),
                v,
            )
        }
    }

    override fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
        endTextEditing(v, action, isFromHwKeyboard)
    }

    companion object {
        @JvmStatic
        fun endTextEditing(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
            val inputViewSwitcher = InputViewSwitcher.instance
            inputViewSwitcher.hideClipboardPopup(false)
            // The event value is the skin provider's tag followed by |TextEditing.
            EventLogger.logEvent(
                201120,
                (ServiceLocator.getInstance().skinProvider as AppRouterHolder).getTag() + "|TextEditing"
            )
            EventLogger.logEvent(101400, null)
            inputViewSwitcher.showCandidateTextWithStats(
                v.resources.getString(R.string.item_text_ending),
                false,
                isFromHwKeyboard
            )

            FullScreenRecommendManager.getInstance().hideSug()
            // The same code is sent as a press and then a release.
            action.onCodeInput(-57, 0, 0, false)
            action.onReleaseKey(-57, false)
        }
    }
}
