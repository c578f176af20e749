/*
 * Handles two clicks, chosen by type. A panel click logs event 220234 for the current suggestion
 * and records its model as selected. A banner click reports the emoji history banner and opens its
 * link with a from parameter added. It then marks the banner closed in memory and in preferences
 * and refreshes it in the background.
 */
package app.zenrimex

import android.net.Uri
import android.view.View
import app.App
import com.brirevel.kb.common.statistic.EventLogger
import globals.AppGlobals
import app.prefs.process.PrefUtils
import recommend.RecommendManager
import app.util.TaskExecutor
import app.util.CountryDetector
import com.minovik.scene.gp.halfsugv2.GpSugUtils
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.skins.util.SchemeJump
import emoji.history.BannerRefreshTask
import emoji.history.EmojiHistoryPage

class SugClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // type 0 expects a HalfZenriMex target; any other value expects an EmojiHistoryPage.
        when (type) {
            0 -> {
                val panel = target as HalfZenriMex
                val item = panel.currentSuggestion
                // Without a current suggestion, the click records nothing.
                if (item != null) {
                    val params = RecommendManager.joinParam(item.packageName, item.id)
                    EventLogger.logEvent(220234, params)
                    val sugItem = item
                    GpSugUtils.recordSelectedModel(sugItem)
                }
                return
            }
            else -> {
                val banner = target as EmojiHistoryPage
                val bannerData = banner.bannerData
                // Reporting and jumping need a jump URL; without one the banner is still closed
                // below.
                if (bannerData != null && bannerData.jumpUrl != null) {
                    val statEvent = StatisticEvent(201491)
                    val dataString = bannerData.toString()
                    statEvent.put(dataString, "content")
                    val appContext = AppGlobals.appContext
                    statEvent.put(CountryDetector.getCountry(appContext), "country")
                    val app = App.getInstance()
                    statEvent.put(app.channel, "channel")
                    val jumpUrl = bannerData.jumpUrl
                    val urlString = jumpUrl ?: ""
                    statEvent.put(urlString, "jump_url")
                    statEvent.send()
                    val uri = Uri.parse(bannerData.jumpUrl)
                    val builder = uri.buildUpon()
                    // Existing query parameters are kept, and from=emoji_history_banner is
                    // appended after them.
                    builder.appendQueryParameter("from", "emoji_history_banner")
                    val built = builder.build()
                    if (built != null) {
                        val jumpUri = built
                        SchemeJump.jumpToUri(jumpUri)
                    }
                }
                // Every banner click closes the banner and persists the flag, whether or not a
                // link was opened.
                banner.bannerClosed = true
                val ctx = AppGlobals.appContext
                PrefUtils.putBoolean(ctx, "emoji_banner_closed", true)
                val task = BannerRefreshTask(banner, AppGlobals.appContext)
                // The refresh runs through TaskExecutor instead of inside the click handler.
                TaskExecutor.execute(task)
                return
            }
        }
    }
}
