/*
 * Switches translation mode on and off. Selection reflects TranslateManager's active state, so
 * setSelected is ignored. Turning on goes straight to enableTranslate only when both the translate
 * agreement flag and the share status flag are stored as true. Otherwise a privacy dialog is
 * shown, and enableTranslate runs from its onAgreed callback. Turning off calls disable, and in
 * every case the suggestion bridge is resumed at the end.
 */
package app.candidate.menu

import android.view.View
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.FoldableDeviceUtil
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.dorritec.KeyboardActionListener
import minovik.MinovikUtils
import app.prefs.process.PrefUtils
import router.AppRouterHolder
import service.ServiceLocator
import toolbar.ToolbarState
import app.privacy2.PrivacyAgreeDialog
import app.privacy2.TranslateManager

class TranslateMenuItem : ToolbarMenuItem(
    R.string.translate_mushroom,
    R.drawable.miui_icn_translate_menu,
    R.drawable.miui_icn_translate_toolbar,
    "translate",
) {
    override val subKey: String get() = "sub_candidate_translate"

    /**
     * Unavailable in one-handed mode on a device that is not an unfolded foldable.
     */
    override fun isUnavailable(): Boolean =
        KeyboardModeState.isOneHandedEnabled() && !FoldableDeviceUtil.isFoldableUnfolded()

    override fun isSelected(): Boolean = TranslateManager.instance.isActive()

    override fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
        val inputViewSwitcher = InputViewSwitcher.instance
        inputViewSwitcher.hideClipboardPopup(false)
        val translateManager = TranslateManager.instance
        // The target is the opposite of the current state, and the event records it before the
        // agreement check, so an attempt that stops at the dialog is still logged as true.
        val newState = !translateManager.isActive()
        EventLogger.logEvent(
            201178,
            "${newState}|${(ServiceLocator.getInstance().skinProvider as AppRouterHolder).getTag()}"
        )
        if (newState) {
            val hasAgreedPrivacy = PrefUtils.getBoolean(App.getInstance(), "key_translate_user_agree", false)
            val hasAgreedClipboardIII = PrefUtils.getBoolean(App.getInstance(), "key_share_status_enabled", false)
            // Both flags default to false, so a first use always goes through the dialog.
            if (hasAgreedPrivacy && hasAgreedClipboardIII) {
                enableTranslate()
            } else {
                val actionHandler = inputViewSwitcher.ime?.actionHandler
                // If the action handler, the context or the dialog returned by buildDialog is null,
                // nothing is shown and translation stays off without notice.
                if (actionHandler != null) {
                    val context = inputViewSwitcher.inputView.context
                    if (context != null) {
                        val dialog = PrivacyAgreeDialog(
                            context,
                            object : PrivacyAgreeDialog.Callback {
                                // Dismissing leaves translation off.
                                override fun onDismissed() {
                                }

                                override fun onAgreed() {
                                    enableTranslate()
                                }
                            },
                        ).buildDialog()
                        if (dialog != null) {
                            actionHandler.showDialogSafely(dialog)
                            // The show event is logged only when a dialog was handed to the action
                            // handler.
                            EventLogger.logEvent(201179, "show")
                        }
                    }
                }
            }
        } else {
            translateManager.disable()
        }
        val suggestionBridge = inputViewSwitcher.suggestionBridge
        // This also runs right after the dialog is shown, before the user has agreed.
        suggestionBridge?.onResume()
    }

    override fun setSelected(selected: Boolean) {
    }

    companion object {
        @JvmStatic
        fun enableTranslate() {
            // Any active toolbar state is turned off before translation is shown.
            if (ToolbarState.getInstance().isActive) {
                ToolbarState.getInstance().setActive(false)
            }
            MinovikUtils.flushPending()
            val translateManager = TranslateManager.instance
            // The in-memory switch and the stored key_translate_switch are both set before show is
            // called.
            translateManager.switchOn = true
            PrefUtils.putBoolean(App.getInstance(), "key_translate_switch", true)
            translateManager.show()
            InputViewSwitcher.instance.switchMode(0)
        }
    }
}
