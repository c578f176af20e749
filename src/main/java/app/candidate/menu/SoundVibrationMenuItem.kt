/*
 * Entry that, on a tap or hover click, closes the clipboard popup, logs an event, shows its label
 * in the candidate strip and sends a press and release of key code -59. A hover click does this
 * only when accessibility is off. With accessibility on, it only announces that the action is not
 * supported.
 */
package app.candidate.menu

import android.view.View
import app.App
import app.accessibility.AccessibilityUtils
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger

class SoundVibrationMenuItem : ToolbarMenuItem(
    R.string.item_text_sound_vibration,
    R.drawable.miui_icn_sound_vibration_menu,
    R.drawable.miui_icn_sound_vibration_toolbar,
    "soundVibration"
) {

    override val subKey = "sub_candidate_sound_vibration"

    override fun onHoverClick(view: View, viewEvent: Boolean) {
        if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            // The listener comes from the IME controller. When there is no IME, the hover click
            // returns without doing anything.
            val listener = InputViewSwitcher.instance
                ?.ime?.let { it.controller.actionListener } ?: return
            toggleSoundVibration(view, listener, viewEvent)
        } else {
            AccessibilityUtils.announceText(view.resources.getString(R.string.accessibility_not_support), view)
        }
    }

    override fun onToolbarAction(view: View, listener: KeyboardActionListener, viewEvent: Boolean) {
        toggleSoundVibration(view, listener, viewEvent)
    }

    companion object {
        @JvmStatic
        fun toggleSoundVibration(view: View, listener: KeyboardActionListener, diffCategory: Boolean) {
            val switcher = InputViewSwitcher.instance
            switcher.hideClipboardPopup(false)
            EventLogger.logEvent(120920, null)
            // The label is shown before the key code is sent, and diffCategory is passed through
            // from the caller.
            switcher.showCandidateTextWithStats(view.context.getString(R.string.item_text_sound_vibration), false, diffCategory)
            listener.onCodeInput(-59, 0, 0, false)
            listener.onReleaseKey(-59, false)
        }
    }
}
