package app.zenrimex

import app.ApiConfig
import app.data.fetch.ServerJsonConverter
import app.data.fetch.UrlFetcher
import callback.KeyedDataSource
import org.json.JSONArray
import suggestion.SugItem
import java.util.Locale

/**
 * The store search suggestions for a query (the key): asked of the suggestion server's
 * googleplay list by prefix and country; an empty list when the server can't be reached.
 */
class HalfSugDataSource : KeyedDataSource() {
    override fun load(key: String): Any {
        val fetcher = UrlFetcher(ApiConfig.curEntry.gpAdSuggestUrl)
        fetcher.params["tag"] = listOf("googleplay")
        fetcher.params["prefix"] = listOf(key)
        fetcher.params["gl"] = listOf(Locale.getDefault().country)
        val items = ArrayList<SugItem>()
        val data = try {
            ServerJsonConverter(fetcher).fetch() as? String
        } catch (e: Exception) {
            null
        } ?: return items
        val array = JSONArray(data)
        for (i in 0 until array.length()) {
            items.add(SugItem.parse(array.getJSONObject(i).toString()))
        }
        return items
    }
}
