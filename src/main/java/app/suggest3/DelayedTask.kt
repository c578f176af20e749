/*
 * Runs one of five deferred actions on a target, chosen by kind. The target's type must match the
 * kind, or the cast throws. Kind 0 releases a popup holder's ad banner, 1 resets the toolbar font
 * selection, 2 copies recent emojis into banner views, 3 starts a TopAppsCallback, and any other
 * kind clears a prediction helper's last input.
 */
package app.suggest3

import android.util.Base64
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.browser.EventLogger
import app.candidate.control.InputViewSwitcher
import client.ClientInfo
import app.emoji.banner.EmojiBannerView
import app.input.InputBootstrap
import app.suggest7.TopAppsCallback
import toolbar.ToolbarState
import com.brirevel.kb.predict.PredictHelper

class DelayedTask(target: Any?, kind: Int) : Runnable {
    val target: Any?
    val kind: Int

    init {
        this.target = target
        this.kind = kind
    }

    override fun run() {
        when (kind) {
            0 -> {
                val popupHolder = target as PopupHolder
                val banner = popupHolder.adHolder
                if (banner != null) {
                    banner.release()
                }
                // The holder's reference is cleared even when it was already null, and then a
                // dismiss query goes out through EventLogger.
                popupHolder.adHolder = null
                EventLogger.query(
                    Base64.decode("cGx1dHVzX29yZGVyX2hhbGZfZ3Bfc3VnX2Rpc21pc3M=\n", Base64.DEFAULT).toString(
                        Charsets.UTF_8
                    )
                )
            }
            1 -> {
                val editorInfo = target as EditorInfo?
                val toolbarState = ToolbarState.getInstance()
                val switcher = InputViewSwitcher.instance
                val inputView = switcher.inputView

                // Selections are reset to one zero per font item even when shouldUpdate is false.
                // The coolFont reset, package name and refresh happen only when it is true.
                if (toolbarState.enabled) {
                    val coolFont = toolbarState.coolFont
                    val select: MutableList<Int?> = coolFont.selections
                    select.clear()
                    for (i in coolFont.items.indices) {
                        select.add(0)
                    }
                    if (toolbarState.shouldUpdate) {
                        toolbarState.coolFont.reset()
                        toolbarState.inputHelper.applySelection(toolbarState.coolFont.selection)
                        val helper = toolbarState.inputHelper
                        if (editorInfo != null) {
                            helper.packageName = editorInfo.packageName
                        }
                        toolbarState.refresh()
                    }
                }
            }
            2 -> {
                val banner = target as EmojiBannerView
                val container = banner.containerLayout
                val childCount = container!!.childCount
                // Only min(child count, recent emoji count) views are filled. For example, 8 views
                // and 5 emojis fill the first 5 and leave the other 3 as they were.
                if (childCount > 0) {
                    val container = banner.containerLayout
                    val emojiCount = container!!.childCount
                    val emojiArray = banner.recentEmojis
                    val emojiSize = emojiArray!!.size
                    val size = Math.min(emojiCount, emojiSize)

                    for (i in 0..<size) {
                        val container = banner.containerLayout
                        val view = if (container != null) container.getChildAt(i) else null
                        // Each child in range must be a TextView, or the cast throws.
                        val emojiView = view as TextView
                        val recentEmoji = banner.recentEmojis
                        val emoji = if (recentEmoji != null) recentEmoji[i] else null
                        emojiView.setText(emoji, TextView.BufferType.NORMAL)
                    }
                }
            }
            3 -> {
                val callback = target as TopAppsCallback?
                if (callback != null) {
                    callback.onStart()
                }
            }
            else -> {
                val predictHelper = target as PredictHelper
                InputBootstrap.instance.service as ClientInfo
                InputViewSwitcher.instance.releasePredictPopup(true)
                // Cleared after the prediction popup is released, so the same word predicts again.
                predictHelper.lastPredictInput = null
            }
        }
    }
}
