/*
 * Emits a single list of SugItem built from global-search results for one keyword. Lookups use the
 * lowercased keyword, but each emitted item carries the keyword as given. A cache hit is emitted
 * at once and never waits for the refresh.
 */
package app.valmevo

import valmevo.actions.ValmeVoAdapter.SugItem
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.valmevo.data.ValmeVoNetInputFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 广告联想：优先使用缓存（命中时在后台刷新），缓存为空时从网络拉取，然后 emit。
 */
class SuggestionCollectFlow(
    private val fetcher: ValmeVoNetInputFetcher,
    private val keyword: String,
    private val source: String,
) {
    suspend fun collect(collector: FlowCollector<List<SugItem>>) {
        StatisticEvent(201493).send()
        val lower = keyword.lowercase(Locale.ROOT)
        // Locale.ROOT lowercasing lets "Maps" and "maps" share one cache entry; a missing entry
        // becomes an empty list, which takes the network path.
        var list = fetcher.globalSearchCache.value[lower] ?: emptyList()
        list.map { it.prefix to it.pkg }.toString()
        if (list.isNotEmpty()) {
            // This coroutine runs in its own new scope, so cancelling the collector does not
            // cancel the refresh.
            CoroutineScope(Dispatchers.IO).launch { ValmeVoNetInputFetcher.requestGlobalSearch(fetcher, lower) }
        } else {
            list = ValmeVoNetInputFetcher.requestGlobalSearch(fetcher, lower)
        }
        fetcher.placeholder.toString()
        list.map { it.prefix to it.pkg }.toString()
        collector.emit(list.map { SugItem(4, it.title, keyword, source, null, it) })
    }
}
