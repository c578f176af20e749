package app.suggest7

import android.text.TextUtils
import app.ApiConfig
import app.App
import app.network.NetworkConfig
import app.valtatra.BusinessSugParser
import app.valtatra.FullScreenRecommendManager
import keys.PrefKeys
import app.prefs.process.PrefUtils
import app.zenrimex.SwitchTask
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.CandidateViewUtils
import java.util.concurrent.Callable
import report.ErrorReporter

/**
 * Fetches the apps of one category for a keyboard language and posts the parsed model to listener.
 */
class TopAppsListFetchTask(
    private val categoryId: Int,
    private val listener: TopAppsCallback,
    private val cacheKeySuffix: String,
    private val kbdLang: String
) : Callable<Unit> {

    override fun call() {
        var keyPrefix = "key_top_apps_list_"
        val sb = StringBuilder(keyPrefix)
        sb.append(this.cacheKeySuffix)
        sb.append("_")
        sb.append(this.categoryId)
        // Key format: suffix "en" with category 5 gives key_top_apps_list_en_5.
        val key = sb.toString()
        PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, key, "")
        var timeStampKey = StringBuilder("key_time_stamp_top_apps_list_")
        timeStampKey.append(this.cacheKeySuffix)
        timeStampKey.append("_")
        timeStampKey.append(this.categoryId)
        PrefUtils.getLong(0L, App.getInstance(), timeStampKey.toString())
        System.currentTimeMillis()
        val manager = FullScreenRecommendManager.getInstance()
        var gaid = manager.paramProvider.getParam(
            App.getInstance()
        )
        if (TextUtils.isEmpty(gaid)) {
            try {
                gaid =
                    AdvertisingIdClient.getAdvertisingIdInfo(
                        App.getInstance()
                    ).id
            } catch (e: Exception) {
                e.printStackTrace()
                CandidateViewUtils.post(SwitchTask(listener, 3))
                val statisticEvent = StatisticEvent(201446)
                statisticEvent.put("false", "success")
                statisticEvent.send()
                return
            }
        }
        // Unlike the category and tooltip requests, no ht parameter is sent. The request varies
        // only by gaid, language and category.
        val urlBuilder = StringBuilder(ApiConfig.ApiUrls.TOP_APPS_LIST_URL)
        urlBuilder.append("?gaid=")
        urlBuilder.append(gaid)
        urlBuilder.append("&lang=")
        urlBuilder.append(this.kbdLang)
        urlBuilder.append("&category_id=")
        urlBuilder.append(this.categoryId)
        val url = urlBuilder.toString()
        val start = System.currentTimeMillis()
        NetworkConfig.useCronet
        val stCmnReq = TopAppsRequest(url)
        val response = NetworkConfig.HttpClients.performRequest(stCmnReq)
        if (response.isSuccess()) {
            try {
                val data = response.result as String
                val newSug = BusinessSugParser.parseSugModelList(data, false)
                // Kept once parsed, for the ranking panel (RankingRecommendationView) to show.
                PrefUtils.putString(App.getInstance(), key, data)
                PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), timeStampKey.toString())
                CandidateViewUtils.post(SugModelNotifier(listener, newSug))
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/minovik/business/data/TopAppsDataManager",
                    "getTopAppsList\$lambda\$12",
                    e
                )
                e.printStackTrace()
                // A parse failure, like an HTTP failure, tells the listener to start over (code 3).
                CandidateViewUtils.post(SwitchTask(listener, 3))
            }
            // Event 201446 is used for the app list, separate from 201445 used for the category
            // list.
            val statisticEvent = StatisticEvent(201446)
            statisticEvent.put("true", "success")
            statisticEvent.put(
                (System.currentTimeMillis() - start).toString(),
                "cost_time"
            )
            statisticEvent.send()
        } else {
            CandidateViewUtils.post(SwitchTask(listener, 3))
            val statisticEvent = StatisticEvent(201446)
            statisticEvent.put("false", "success")
            statisticEvent.put(
                (System.currentTimeMillis() - start).toString(),
                "cost_time"
            )
            statisticEvent.send()
        }
    }
}
