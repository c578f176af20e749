package app.suggest7

import android.text.TextUtils
import app.App
import app.prefs.process.PrefUtils
import keys.PrefKeys

/**
 * Fetches fresh web-search pre-suggestions through the fetcher's delegate and stores them with the
 * time, for the fetcher's next read. An empty answer leaves the cache as it was.
 */
class WebSearchPreCacheSaver(private val fetcher: WebSearchPreFetcher) : Runnable {
    override fun run() {
        val json = fetcher.delegate.fetch() as String?
        if (TextUtils.isEmpty(json)) {
            return
        }
        PrefUtils.putString(App.getInstance(), PrefKeys.PREF_NAME, "sug_cfg_websearch_pre_json", json)
        PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "sug_cfg_websearch_pre_cache_time")
    }
}
