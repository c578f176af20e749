/*
 * Routes one click to one of four actions chosen by type: 0 toggles a HalfZenriMex2 panel, 1 flips
 * the stored network client choice and restarts the app, 2 forwards to a candidate menu's search
 * button, and any other value records a tap on an emoji page item.
 */
package app.zenrimex

import android.view.View
import android.widget.Button
import app.App
import app.network.NetworkConfig
import app.prefs.process.PrefUtils
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.debug.DebugActivity
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2 as CandidateMenuView
import com.brirevel.kb.util.DebugConfig
import emoji.data.EmojiItem
import emoji.history.ClickTracker
import emoji.tt.TtEmojiPage

/**
 * The type selects the action; target must match the class that branch casts to, or onClick throws.
 */
class ClickHandler(private val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.type) {
            0 -> {
                val halfZenriMex2 = target as HalfZenriMex2
                // A collapsed panel is opened with showPanel(false); an open one is collapsed
                // with animatePanel(false).
                if (halfZenriMex2.isHalfSugHide) {
                    halfZenriMex2.showPanel(false)
                } else {
                    halfZenriMex2.animatePanel(false)
                }
            }
            1 -> {
                val button = target as Button
                // Stores the inverse of NetworkConfig.useCronet; while that still reads true,
                // false is stored and the label below reads Okhttp.
                PrefUtils.putBoolean(App.getInstance(), "key_network_use_cronet", !NetworkConfig.useCronet)
                button.text = if (!NetworkConfig.useCronet) "Cronet" else "Okhttp"
                DebugActivity.restartApp(App.getInstance())
            }
            2 -> {
                val candidateMenuView = target as CandidateMenuView
                // Both views are optional; a missing search button or cloud icon is skipped.
                candidateMenuView.searchButton?.performClick()
                candidateMenuView.searchCloudIcon?.visibility = View.GONE
            }
            else -> {
                val ttEmojiPage = target as TtEmojiPage
                val item = view.tag
                if (DebugConfig.DEBUG) {
                    item.toString()
                }
                // Only a tag that is an EmojiItem is tracked and logged; any other tag makes the
                // click do nothing.
                if (item is EmojiItem) {
                    val emojiHost = ttEmojiPage.host
                    // The page's host, the emoji id and the clicked view go to the tracker with a
                    // fixed "Tiktok" source and false.
                    ClickTracker.trackClick(
                        emojiHost,
                        item.emojiId,
                        view,
                        "Tiktok",
                        false
                    )
                    EventLogger.logEvent(
                        201125, item.emojiId
                    )
                }
            }
        }
    }
}
