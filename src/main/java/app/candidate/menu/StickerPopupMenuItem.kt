/*
 * Entry that closes the clipboard popup, sends a press and release of key code -60 to the
 * listener, and then shows its label in the candidate strip.
 */
package app.candidate.menu

import android.view.View
import app.App
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import app.util.DensityUtil
import com.brirevel.kb.R

class StickerPopupMenuItem : ToolbarMenuItem(
    R.string.item_text_sticker_popup,
    R.drawable.miui_icn_sticker_popup_menu,
    R.drawable.miui_icn_sticker_popup_toolbar,
    "stickerPopup"
) {

    override val subKey = "sub_candidate_sticker_popup"

    /**
     * Unavailable in landscape.
     */
    override fun isUnavailable(): Boolean {
        return DensityUtil.isLandscape(App.getInstance())
    }

    override fun onToolbarAction(view: View, listener: KeyboardActionListener, diffCategory: Boolean) {
        val switcher = InputViewSwitcher.instance
        switcher.hideClipboardPopup(false)
        listener.onCodeInput(-60, 0, 0, false)
        listener.onReleaseKey(-60, false)
        // The label is shown only after the key code has been sent, and diffCategory comes from
        // the caller.
        switcher.showCandidateText(view.context.getString(R.string.item_text_sticker_popup), diffCategory)
    }
}
