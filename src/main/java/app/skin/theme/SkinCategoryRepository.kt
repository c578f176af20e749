package app.skin.theme

import android.os.Build
import android.text.TextUtils
import app.ApiConfig
import app.App
import app.AppConfigHolder
import app.media.AppDataUtil
import app.net.HttpClient
import app.util.CountryDetector
import com.brirevel.kb.skins.model.SkinCategoryUIData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import report.ErrorReporter

/**
 * The Themes tab's data source: the skin categories of the store home (from the skin index
 * server, kept in "key_home_page_list_cache" for the next start) and the banner list (kept the same way).
 */
class SkinCategoryRepository {
    companion object {
        const val HOME_PAGE_CACHE_KEY = "key_home_page_list_cache"

        /**
         * The server's categories, or the cached ones when the server gives none; null when
         * neither holds any.
         */
        @JvmStatic
        suspend fun loadData(repository: SkinCategoryRepository): List<SkinCategoryUIData>? {
            val fresh = withContext(Dispatchers.IO) { repository.fetchSkinIndex() }
            if (!TextUtils.isEmpty(fresh)) {
                val parsed = parse(fresh)
                if (!parsed.isNullOrEmpty()) {
                    AppDataUtil.putCacheString(HOME_PAGE_CACHE_KEY, fresh)
                    return parsed
                }
            }
            @Suppress("UNCHECKED_CAST")
            val cached = withContext(Dispatchers.IO,
                HomePageCacheLoader(null) as suspend CoroutineScope.() -> Any?) as String?
            return parse(cached)
        }

        @JvmStatic
        fun parse(json: String?): List<SkinCategoryUIData>? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                val type = object : TypeToken<List<SkinCategoryUIData>>() {}.type
                val list: List<SkinCategoryUIData>? = Gson().fromJson(json, type)
                list?.onEach { category -> category.list.forEach { it.source = "manual" } }
            } catch (e: RuntimeException) {
                ErrorReporter.report("app/skin/theme/PerformanceLevel", "parse", e)
                null
            }
        }
    }

    /** The data string of the skin index reply, or null when the request or its errno fails. */
    fun fetchSkinIndex(): String? {
        val url = ApiConfig.ApiUrls.SKIN_INDEX_URL +
            "?app_version=" + AppConfigHolder.versionCode +
            "&system_version=" + Build.VERSION.SDK_INT +
            "&country=" + CountryDetector.getCountryOrDefault(App.getInstance()) +
            "&channel=" + App.getInstance().channel
        val response = HttpClient.get(url, null) ?: return null
        return try {
            val json = JSONObject(response)
            if (json.optInt("errno", -1) == 0) json.optString("data") else null
        } catch (e: JSONException) {
            ErrorReporter.report("app/skin/theme/PerformanceLevel", "fetchSkinIndex", e)
            null
        }
    }
}

/** Shows the categories of the store home; with none to show, tells the screen of the network error. */
suspend fun SkinCategoryViewModel.loadSkinIndexData() {
    val categories = SkinCategoryRepository.loadData(repository)
    if (categories.isNullOrEmpty()) {
        networkError.value = true
    } else {
        this.categories.value = categories
    }
}

/** Fetches the banner list into the cache and hands the cached list to the banner. */
suspend fun SkinCategoryViewModel.refreshSkinCategories() {
    @Suppress("UNCHECKED_CAST")
    val banners = withContext(Dispatchers.IO,
        GalleryBannerLoader(null) as suspend CoroutineScope.() -> Any?) as String?
    if (!TextUtils.isEmpty(banners)) {
        bannerData.value = banners
    }
}
