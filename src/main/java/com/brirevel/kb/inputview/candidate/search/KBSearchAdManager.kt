/*
 * Process-wide state for search-panel ads. loadSearchAdData fetches the ad list in the background
 * while its counter is below 1. It caches the raw JSON in preferences and resets the icon show
 * count when the set of ad ids changes. getSearchAdList reads that cache back. rotateAdIndex
 * records the current editor's search state, sends a statistic event and advances a rotation index
 * for each ad position in showIndexMap. The isUpdating and isRequesting flags are cleared by these
 * methods.
 */
package com.brirevel.kb.inputview.candidate.search

import app.ApiConfig
import app.App
import app.SwitchConfigs
import android.view.inputmethod.EditorInfo
import com.android.inputmethod.latin.utils.InputTypeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.minovik.business.model.SearchAdModel
import app.candidate.control.InputViewSwitcher
import counter.CounterUtils
import keys.PrefKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.HttpClient
import org.json.JSONException
import org.json.JSONObject
import minovik.MinovikUtils
import app.prefs.process.PrefUtils
import report.ErrorReporter
import searchstate.SearchStateHolder

object KBSearchAdManager {
    @JvmField
    val showIndexMap = HashMap<Int, Int>()
    @JvmField
    var isUpdating: Boolean = false
    @JvmField
    var isRequesting = false
    @JvmField
    var isAdEnabled = true
    @JvmField
    var isIconEnabled = true

    @JvmStatic
    fun getSearchAdList(): List<SearchAdModel> {
        // With the switch off nothing is returned, even if ad data is cached.
        if (!SwitchConfigs.getBooleanValue("search_panel_ad", false)) {
            return emptyList()
        }
        val value = PrefUtils.getStringPreference(App.getInstance(), PrefKeys.MAIN_PREFS, "KEY_SEARCH_AD_DATA", "")
        try {
            if (!value.isEmpty()) {
                return Gson().fromJson(value, object : TypeToken<List<SearchAdModel>>() {
                }.type)
            }
        } catch (exception: Exception) {
            ErrorReporter.report("com/brirevel/kb/inputview/candidate/search/KBSearchAdManager", "getSearchAdList", exception)
        }
        return emptyList()
    }

    @JvmStatic
    fun rotateAdIndex() {
        val ime = InputViewSwitcher.instance.ime
        val inputEditorInfo = ime?.currentInputEditorInfo
        // Empty when there is no input service or editor.
        val pkg = inputEditorInfo?.packageName ?: ""
        val startKbToday = CounterUtils.get("KEY_START_KB")
        with(SearchStateHolder) {
            started = false
            // True only when the editor's action is SEARCH and the editor is not sensitive; no
            // editor gives false.
            isSearch = InputViewSwitcher.instance.ime?.currentInputEditorInfo?.run {
                (imeOptions and EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH && !InputTypeUtils.isSensitiveEditor(this)
            } ?: false
            packageName = pkg
        }
        StatisticEvent(201272).apply {
            put(pkg, "pkg")
            put(false, "isCloudIcon")
            put(SearchStateHolder.isSearch, "isSearch")
            put(startKbToday, "startKbToday")
            send()
        }
        // Show count is pushed to Int.MAX_VALUE; loadSearchAdData puts it back to 0 only when the
        // ad ids change.
        PrefUtils.setIntPreference(App.getInstance(), Int.MAX_VALUE, "KEY_KB_SEARCH_ICON_SHOW_COUNT")
        isUpdating = false
        // Advances each position's index with wraparound: for three ads at one position the index
        // goes absent, then 0, 1, 2, 0. An index left past the end of a shorter list also goes
        // back to 0.
        getSearchAdList()
            .groupBy { it.position }
            .toList()
            .forEach { (position, list) ->
                val index = showIndexMap[position] ?: -1
                showIndexMap[position] = if (index < list.size - 1) {
                    index + 1
                } else {
                    0
                }
            }
    }

    @JvmStatic
    fun loadSearchAdData() {
        isRequesting = false
        isUpdating = false
        // The network call runs only while the switch is on and the counter is below 1.
        if (SwitchConfigs.getBooleanValue("search_panel_ad", false)
            && CounterUtils.get("KEY_SEARCH_AD_NET_TODAT") < 1
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                val url = StringBuilder(ApiConfig.Urls.SEARCH_AD_URL)
                MinovikUtils.appendCommonParams(url)
                try {
                    val urlString = url.toString()
                    val params = HashMap<String, String>()
                    val lResponse = if (params.isNotEmpty()) {
                        HttpClient.get(urlString, params)
                    } else {
                        HttpClient.get(urlString, null)
                    }
                    var lData = ""
                    if (lResponse != null) {
                        try {
                            val lJSONObject = JSONObject(lResponse)
                            // Only errno 0 yields data; otherwise lData stays empty and the launch
                            // returns before the counter is set, so a later call can try again.
                            if (lJSONObject.optInt("errno", -1) == 0) {
                                lData = lJSONObject.optString("data")
                            }
                        } catch (e: JSONException) {
                            ErrorReporter.report("com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter", "convert", e)
                            e.printStackTrace()
                        }
                    }
                    if (lData.isEmpty()) return@launch
                    val gson = Gson()
                    val netList = gson.fromJson<MutableList<SearchAdModel>>(lData, object: TypeToken<MutableList<SearchAdModel>>() {}.type)
                    val oldData = PrefUtils.getStringPreference(App.getInstance(), PrefKeys.MAIN_PREFS, "KEY_SEARCH_AD_DATA", "")
                    val cacheNetList: List<SearchAdModel> = if (oldData.isEmpty()) emptyList() else gson.fromJson(oldData, object : TypeToken<MutableList<SearchAdModel>>() {}.type)
                    // Ids are joined in order, so the same ads reordered still count as a change;
                    // a null netList gives null, which differs from any cached string.
                    val newIds = netList?.map { it.id }?.joinToString()
                    val oldIds = cacheNetList.map { it.id }.joinToString()
                    if (newIds != oldIds) {
                        // 更换物料id，展示次数重置
                        PrefUtils.setIntPreference(App.getInstance(), 0, "KEY_KB_SEARCH_ICON_SHOW_COUNT")
                    }
                    // A null or empty list clears the cache, so getSearchAdList then returns
                    // nothing.
                    netList?.takeIf { it.isNotEmpty() }?.let {
                        PrefUtils.setStringPreference(App.getInstance(), "KEY_SEARCH_AD_DATA", lData)
                    } ?: run {
                        PrefUtils.setStringPreference(App.getInstance(), "KEY_SEARCH_AD_DATA", "")
                    }
                    // 成功或返回空列表也count
                    CounterUtils.set(1, "KEY_SEARCH_AD_NET_TODAT")
                } catch (e: Exception) {
                    // A thrown exception also skips setting the counter.
                    ErrorReporter.report("com/brirevel/kb/inputview/candidate/search/KBSearchAdManager\$loadSearchAdData\$1", "invokeSuspend", e)
                    e.message
                }
            }
        }
    }
}
