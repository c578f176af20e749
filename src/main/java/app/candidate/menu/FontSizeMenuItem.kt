/*
 * Toolbar item that opens the font-size popup over the keyboard. The action resets the input view
 * mode and builds FontSizeChangeDialog for the running IME service. It then shows the dialog's
 * shared popup at the top of the input view and installs FontSizeTouchListener on the preview
 * placer. Both the availability check and the action send statistic events tagged with the current
 * IME id.
 */
package app.candidate.menu

import android.inputmethodservice.InputMethodService
import android.view.Gravity
import android.view.View
import app.App
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.fontsize.FontSizeChangeDialog
import app.fontsize.FontSizeTouchListener
import app.handwrite.FullScreenHandWriteManager
import app.dorritec.KeyboardActionListener
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.DebugConfig
import report.ErrorReporter
import minovik.MinovikUtils

class FontSizeMenuItem : ToolbarMenuItem(
    R.string.item_text_font_size,
    R.drawable.miui_icn_font_size_menu,
    R.drawable.miui_icn_font_size_toolbar,
    "fontSize"
) {
    override val subKey: String = "sub_candidate_font_size"

    /**
     * Available only when the keyboard is not shown, not in full-screen handwriting and not
     * landscape. Each such check also sends event 201294.
     */
    override fun isUnavailable(): Boolean {
            if (!KeyboardModeState.isKeyboardShown()
                && !FullScreenHandWriteManager.isFullHandWrite()
                && !DensityUtil.isLandscape(App.getInstance())
            ) {
                val stat = StatisticEvent(201294)
                App.getInstance()
                stat.put(config.AppConfig2.getImeInfo().id, "lang")
                stat.send()
                return false
            }
            return true
        }

    override fun onToolbarAction(
        view: View,
        controller: KeyboardActionListener,
        byKey: Boolean
    ) {
        val switcher = InputViewSwitcher.instance
        switcher.hideClipboardPopup(false)
        switcher.switchMode(0)
        // Without an IME service nothing is shown, but event 201295 is still sent at the end.
        val inputMethodService = switcher.ime
        if (inputMethodService != null) {
            MinovikUtils.flushPending()
            // The new instance is not kept; only the companion's popupWindow is read afterwards.
            // That field may still be null, in which case nothing is shown.
            FontSizeChangeDialog(inputMethodService)
            val popupWindow = FontSizeChangeDialog.popupWindow
            if (popupWindow != null) {
                val service: InputMethodService? = switcher.ime
                // A popup already on screen is left as it is, and nothing is shown while the input
                // view is hidden.
                if (!popupWindow.isShowing && service != null && service.isInputViewShown) {
                    val inputView = switcher.inputView
                    if (inputView != null) {
                        try {
                            popupWindow.showAtLocation(inputView, Gravity.TOP, 0, 0)
                        } catch (e: Exception) {
                            ErrorReporter.report(
                                "com/brirevel/kb/inputview/fontsize/FontSizeChangeDialog",
                                "show",
                                e
                            )
                            DebugConfig.logException(e)
                        }
                    }
                }
            }
            val previewPlacer = InputViewSwitcher.instance.previewPlacer
            if (previewPlacer != null) {
                previewPlacer.setOnTouchListener(FontSizeTouchListener())
            }
        }
        val statisticEvent = StatisticEvent(201295)
        App.getInstance()
        statisticEvent.put(config.AppConfig2.getImeInfo().id, "lang")
        statisticEvent.send()
    }
}
