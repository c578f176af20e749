package app.suggest7

import android.text.TextUtils
import app.App
import app.data.fetch.UrlFetcher
import keys.PrefKeys
import app.prefs.process.PrefUtils
import app.util.TaskExecutor
import com.brirevel.kb.R
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.util.DebugConfig
import compat.CompatHelper
import loader.DataLoader
import org.json.JSONException
import org.json.JSONObject
import report.ErrorReporter

/**
 * Returns web-search pre-suggestion JSON: the cached copy when fresh and non-empty, otherwise a
 * built-in fallback while a refresh is queued.
 */
class WebSearchPreFetcher(
    val delegate: UrlFetcher
) : DataLoader<String> {

    override fun fetch(): String {
        var cachedJson = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "sug_cfg_websearch_pre_json", "")
        val time = PrefUtils.getLong(
            0L,
            App.getInstance(),
            "sug_cfg_websearch_pre_cache_time"
        )

        if (!TextUtils.isEmpty(cachedJson)) {
            // 86400000 ms is 24 hours; older cache is treated as absent.
            if (System.currentTimeMillis() - time >= 86400000) {
                cachedJson = null
            }
        }

        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                val jo = JSONObject(cachedJson)
                val item = jo.optJSONObject("data")
                if (item != null) {
                    val array = item.optJSONArray("data")
                    // A cache whose data.data array is missing or empty also counts as absent.
                    if (array != null && array.length() > 0) {
                        return cachedJson.toString()
                    }
                }
            } catch (e: JSONException) {
                ErrorReporter.report(
                    "com/brirevel/kb/minovik/business/data/WebSearchPreDataCacheFetcher",
                    "fetch",
                    e
                )
                e.printStackTrace()
            }
        }

        // The refresh runs in the background; this call returns the fallback without waiting for
        // it.
        TaskExecutor.execute(
            WebSearchPreCacheSaver(this), false
        )

        val keyList: MutableList<String> = ArrayList()

        // Russian gets only weather and news; every other language also gets Facebook login and
        // Google.
        return if (TextUtils.equals(AreaHelper.getLanguageCode(), "ru")) {
            val weather = App.getInstance().resources.getString(R.string.sug_word_weather)
            val news = App.getInstance().resources.getString(R.string.sug_word_news)
            keyList.add(weather)
            keyList.add(news)
            if (DebugConfig.DEBUG) {
                CompatHelper.toWordJson(keyList)
            }
            val jsonArray = CompatHelper.toWordJson(keyList)
            // The fallback mirrors the cached shape,
            // {"errno":0,"errmsg":"success","data":{"data":[...]}}, which the cache check above
            // also expects.
            val data = StringBuilder("{\"errno\":")
                .append(0)
                .append(",\"errmsg\":")
                .append("\"success\"")
            data.append(",\"data\":{\"data\":[")
                .append(jsonArray)
            data.append("]}}")
            data.toString()
        } else {
            val weather = App.getInstance().resources.getString(R.string.sug_word_weather)
            val news = App.getInstance().resources.getString(R.string.sug_word_news)
            val fbLogin = App.getInstance().resources.getString(R.string.sug_word_facebook_login)
            val google = App.getInstance().resources.getString(R.string.sug_word_google)
            keyList.add(weather)
            keyList.add(news)
            keyList.add(fbLogin)
            keyList.add(google)
            if (DebugConfig.DEBUG) {
                CompatHelper.toWordJson(keyList)
            }
            val jsonArray = CompatHelper.toWordJson(keyList)
            val data = StringBuilder("{\"errno\":")
                .append(0)
                .append(",\"errmsg\":")
                .append("\"success\"")
            data.append(",\"data\":{\"data\":[")
                .append(jsonArray)
            data.append("]}}")
            data.toString()
        }
    }
}
