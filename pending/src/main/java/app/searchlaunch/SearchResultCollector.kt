/*
 * Builds one list of online apps for a search query and emits it to a flow collector. The
 * lowercased query is the key into the SearchCache map. On a cache hit, the cached list is used
 * while a background network fetch refreshes the cache; on a miss, the code waits for the fetch.
 * SearchCache.currentQuery is shared state: it moves to the new key when there are results or when
 * the key does not extend it, otherwise the older query's cached list is reused. An empty final
 * list may fall back to preset data.
 */
package app.searchlaunch

import android.util.Base64
import com.minovik.scene.global_search.GlobalSearchUtils
import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp
import com.minovik.scene.global_search.SearchCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SearchResultCollector(
    private val rawQuery: Any?,
    private val searchCache: SearchCache,
) {

    /**
     * 获取数据流的suspend函数
     * 收集全局搜索结果,如果缓存有数据，使用缓存数据，如果没有从服务器进行搜索
     * @param collector 数据流收集器
     */
    suspend fun collect(collector: FlowCollector<List<OnlineApp>>) {
        // 1. 尝试获取缓存, 缓存key需要忽略大小写
        val queryKey = (rawQuery as? String)?.lowercase().orEmpty()
        // A null or non-String rawQuery maps to the empty key, and that key is used for both the
        // cache read and the fetch.
        var searchResult = searchCache.cache[queryKey] ?: emptyList()
        String(Base64.decode("R2xvYmFsU2VhcmNoTmV0RmV0Y2hlcg==\n", 0))
        String(Base64.decode("Z2V0RGF0YUZsb3cgZ2V0RnJvbUNhY2hlOiA=\n", 0))
        searchResult.map { it.prefix to it.pkg }.toString()

        // 2. 发起网络请求
        if (searchResult.isNotEmpty()) {
            // 有数据时使用缓存数据
            MainScope().launch(Dispatchers.IO) {
                // Launched on MainScope with the IO dispatcher, so collect does not wait for it;
                // its result is not assigned here, and the emitted list stays the cached one.
                searchCache.fetchFromNet(queryKey)
            }
        } else {
            // 立刻网络获取数据
            searchResult = searchCache.fetchFromNet(queryKey)
        }

        String(Base64.decode("R2xvYmFsU2VhcmNoTmV0RmV0Y2hlcg==\n", 0))
        String(Base64.decode("Z2V0RGF0YUZsb3cgZ2V0RnJvbU5ldDog\n", 0))
        searchCache.currentQuery
        searchResult.map { it.prefix to it.pkg }.toString()
        // 3. 有结果或 query 不以当前 query 开头时更新当前 query，否则沿用当前 query 的缓存结果
        if (searchResult.isNotEmpty() || !queryKey.startsWith(searchCache.currentQuery)) {
            searchCache.currentQuery = queryKey
        } else {
            val newCache = searchCache.cache[searchCache.currentQuery] ?: emptyList()
            searchResult = newCache
        }

        // 4. 返回最终数据
        String(Base64.decode("R2xvYmFsU2VhcmNoTmV0RmV0Y2hlcg==\n", 0))
        String(Base64.decode("Z2V0RGF0YUZsb3cgZmluYWwgZGF0YTog\n", 0))
        searchCache.currentQuery
        searchResult.map { it.prefix to it.pkg }.toString()
        if (searchResult.isEmpty() && GlobalSearchUtils.isPresetEnabled()) {
            searchCache.presetData.also {
                String(Base64.decode("R2xvYmFsU2VhcmNoTmV0RmV0Y2hlcg==\n", 0))
                String(Base64.decode("Z2V0RGF0YUZsb3cgZmluYWwgcHJlc2V0RGF0YTog\n", 0))
                it.map { onlineApp -> onlineApp.prefix to onlineApp.pkg }.toString()
                searchResult = it
            }
        }
        collector.emit(searchResult)
    }
}
