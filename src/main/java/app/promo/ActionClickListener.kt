/*
 * Handles a click in one of two ways chosen by action. Action 0 treats primary as a
 * DialogBuilder.DialogListener and owner as its DialogBuilder, reports a positive click and
 * dismisses that dialog. Any other action treats primary as a TextView and owner as an
 * EmojiBannerView, passes the text to the emoji click handler and logs an event.
 */
package app.promo

import android.view.View
import android.widget.TextView
import appcontext.AppContextHolder
import app.emoji.banner.EmojiBannerView
import com.android.inputmethod.latin.utils.DialogUtils
import com.brirevel.kb.common.statistic.EventLogger
import emoji.history.ClickTracker

/**
 * The expected types of primary and owner depend on action, and a mismatch throws
 * ClassCastException only when the click happens.
 */
class ActionClickListener(val action: Int, val primary: Any, val owner: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val listener = primary as DialogBuilder.DialogListener
                val dialogBuilder = owner as DialogBuilder
                listener.onPositiveClick()
                // The dialog field is cleared after dismissal, so a repeated click skips this
                // block.
                dialogBuilder.dialog?.let {
                    DialogUtils.dismiss(it)
                    dialogBuilder.dialog = null
                }
            }

            else -> {
                val textView = primary as TextView
                val emojiBannerView = owner as EmojiBannerView
                ClickTracker.handleEmojiClick(
                    AppContextHolder.getContext(),
                    textView.text.toString(),
                    view,
                    "EmojiBanner",
                    false
                )
                // Falls back to an empty package name when the banner has no editorInfo or its
                // packageName is null.
                EventLogger.logEvent(201182, emojiBannerView.editorInfo?.packageName ?: "")
            }
        }
    }
}
