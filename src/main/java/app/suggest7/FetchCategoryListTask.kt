package app.suggest7

import android.text.TextUtils
import app.ApiConfig
import app.App
import app.PanelActionRunnable
import app.candidate.control.InputViewSwitcher
import app.network.NetworkConfig
import app.valtatra.FullScreenRecommendManager
import app.prefs.process.PrefUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.CandidateViewUtils
import java.util.concurrent.Callable
import report.ErrorReporter

/**
 * Fetches the top-apps category list for one keyboard language, caches the raw body and posts the
 * outcome to the candidate view. listener may be null.
 */
class FetchCategoryListTask(
    private val kbdLang: String,
    private val listener: TopAppsCallback?
) : Callable<Unit> {

    override fun call() {
        val kbdLang = this.kbdLang
        val manager = FullScreenRecommendManager.getInstance()
        var gaid = manager.paramProvider.getParam(
            App.getInstance()
        )
        // Falls back to the advertising ID client when the provider has no ID. That call blocks,
        // so this task must not run on the main thread.
        if (TextUtils.isEmpty(gaid)) {
            try {
                gaid =
                    AdvertisingIdClient.getAdvertisingIdInfo(
                        App.getInstance()
                    ).id
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val editorInfo =
            InputViewSwitcher.instance.ime?.currentInputEditorInfo
        var packageName = editorInfo?.packageName
        // With no focused editor, ht is sent empty.
        if (packageName == null) {
            packageName = ""
        }
        val url = ApiConfig.ApiUrls.TOP_APPS_CATEGORY_URL +
                "?gaid=" + gaid +
                "&lang=" + kbdLang +
                "&ht=" + packageName
        // Timing starts before the request, so cost_time covers both the network call and the
        // parsing.
        val start = System.currentTimeMillis()
        NetworkConfig.useCronet
        val stCmnReq = TopAppsRequest(url)
        val response = NetworkConfig.HttpClients.performRequest(stCmnReq)
        if (response.isSuccess()) {
            try {
                val data = response.result as String
                val gson = Gson()
                val sugList =
                    gson.fromJson(data, CategoryListTypeToken().type)
                        as ArrayList<*>
                // The body is cached only after Gson parsed it, so a body that failed to parse is
                // never stored for CategoryListCacheLoader.
                PrefUtils.putString(
                    App.getInstance(),
                    "key_top_apps_category_list",
                    data
                )
                CandidateViewUtils.post(TopAppsCategoryNotifier(listener, sugList))
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/minovik/business/data/TopAppsDataManager",
                    "getTopAppsCategoryList\$lambda\$7",
                    e
                )
                e.printStackTrace()
                // A parse failure posts code 3. The statistic below still reports success, because
                // the HTTP call itself succeeded.
                CandidateViewUtils.post(PanelActionRunnable(listener, 3))
            }
            val statisticEvent = StatisticEvent(201445)
            statisticEvent.put("true", "success")
            statisticEvent.put(
                (System.currentTimeMillis() - start).toString(),
                "cost_time"
            )
            statisticEvent.send()
        } else {
            CandidateViewUtils.post(PanelActionRunnable(listener, 3))
            val statisticEvent = StatisticEvent(201445)
            statisticEvent.put("false", "success")
            statisticEvent.put(
                (System.currentTimeMillis() - start).toString(),
                "cost_time"
            )
            statisticEvent.send()
        }
    }
}
