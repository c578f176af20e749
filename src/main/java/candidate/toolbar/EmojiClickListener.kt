/*
 * On click, binds the given EmojiItem to the menu's emoji layout with the current IME controller's
 * action listener, always passing true as the last flag; nothing happens while InputViewSwitcher
 * has no IME.
 */
package candidate.toolbar

import android.view.View
import com.brirevel.kb.LatinIME
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2
import app.candidate.menu.EmojiItem
import app.candidate.control.InputViewSwitcher

class EmojiClickListener(
    val emojiItem: EmojiItem,
    val menu: CandidateMenuViewV2
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val inputViewSwitcher: InputViewSwitcher = InputViewSwitcher.instance
        val ime: LatinIME? = inputViewSwitcher.ime
        ime?.let {
            val view: View = menu.emojiLayout
            val keyboardActionListener = it.controller.actionListener
            emojiItem.bindView(view, keyboardActionListener, true)
        }
    }
}
