/*
 * Loads the sticker list for the helper, either from a persisted cache or by queuing a network
 * request. The cache is tried only when mode is 1 and the stored timestamp is within
 * CACHE_DURATION. If the cached text parses, the result goes to the helper's callback through
 * CandidateViewUtils.post and loading is cleared. In every other case a StickerListRequest is
 * built over the same helper and enqueued, with mode used as the page number. helper.loading is
 * set true on entry, and this code clears it only on the cache path.
 */
package app.predict.sticker

import android.text.TextUtils
import app.emotion.EmotionHttpHolder
import app.network.NetworkConfig
import app.prefs.process.PrefUtils
import com.minenia.global.android.network.error.ParseError
import com.brirevel.kb.sticker.StickerListDataRequestHelper
import com.brirevel.kb.sticker.StickerListResponseHandler
import com.brirevel.kb.util.CandidateViewUtils
import java.util.concurrent.Callable
import globals.AppGlobals
import keys.PrefKeys
import report.ErrorReporter

class StickerListRequestTask(
    val helper: StickerListDataRequestHelper,
    val mode: Int,
) : Callable<Unit> {
    override fun call() {
        helper.loading = true
        if (mode == 1) {
            // A missing timestamp reads as -1, so the computed age becomes the current time plus
            // one.
            val cacheTime = PrefUtils.getLong(-1L, AppGlobals.appContext, "key_cache_sticker_list_timestamp")
            val now = System.currentTimeMillis()
            // The cached list is only used while it is still fresh
            if (now - cacheTime <= StickerListDataRequestHelper.CACHE_DURATION) {
                // This first read happens outside the lock as a cheap fill; the synchronized block
                // below repeats the null check in case another thread cleared the field in
                // between.
                if (helper.cacheData == null) {
                    helper.cacheData = PrefUtils.getString(AppGlobals.appContext, PrefKeys.STICKER_CACHE_PREFS, "key_cache_data", null)
                }

                if (!TextUtils.isEmpty(helper.cacheData)) {

                    val cacheData = try {
                        // Locking on the helper means concurrent tasks reload and reset the cache
                        // one at a time and all see the same cacheData value afterwards.
                        synchronized(helper) {
                            if (helper.cacheData == null) {
                                val saved = PrefUtils.getString(AppGlobals.appContext, PrefKeys.STICKER_CACHE_PREFS, "key_cache_data", null)
                                if (saved != null) {
                                    helper.cacheData = saved
                                }
                                // A timestamp without stored data is reset so the next load goes to the network
                                if (helper.cacheData.isNullOrEmpty()) {
                                    PrefUtils.putLong(-1L, AppGlobals.appContext, "key_cache_sticker_list_timestamp")
                                }
                            }
                            helper.cacheData
                        }
                    } catch (e: Throwable) {
                        ErrorReporter.report("com/brirevel/kb/sticker/StickerListDataRequestHelper", "loadCacheData", e)
                        throw e
                    }

                    val cacheInfo = try {
                        // orEmpty covers the case where cacheData was cleared by another thread
                        // after the emptiness check above.
                        StickerListDataRequestHelper.parseStickerList(cacheData.orEmpty())
                    } catch (e: ParseError) {
                        ErrorReporter.report("com/brirevel/kb/sticker/StickerListDataRequestHelper", "requestPageData\$lambda\$1", e)
                        e.printStackTrace()
                        null
                    }

                    if (cacheInfo != null) {
                        helper.loading = false
                        // The callback runs later on whatever CandidateViewUtils posts to, and
                        // nothing happens if the callback is null by then.
                        CandidateViewUtils.post {
                            helper.callback?.onSuccess(cacheInfo)
                        }
                        return
                    }
                }
            }
        }
        // The page comes straight from mode; for example, mode 2 skips the cache entirely and
        // requests page 2, while mode 1 falls back to page 1 when the cache is stale, empty or
        // unparsable.
        val request = helper.StickerListRequest(StickerListResponseHandler(helper))
        request.page = mode
        val httpClient = EmotionHttpHolder.httpClient
        httpClient.enqueue(NetworkConfig.HttpClients.selectEngine(request), request)
    }
}
