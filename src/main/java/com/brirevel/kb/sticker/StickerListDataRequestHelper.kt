/*
 * Requests a paged sticker list over HTTP and turns the JSON reply into a StickerListResult. A
 * StickerListRequest, built with a StickerListResponseHandler, sends device, locale and page
 * parameters. Its parseResponseData builds the result and, for page 1, stores the raw reply
 * through saveCache. parseStickerList repeats the parsing for a given string without touching the
 * cache. The handler clears the shared loading flag and hands results to the callback field.
 */
package com.brirevel.kb.sticker

import android.os.Build
import android.text.TextUtils
import app.ApiConfig
import app.AppConfigHolder
import app.input.InputBootstrap
import app.prefs.process.PrefUtils
import client.ClientInfo
import com.minenia.global.android.network.HttpRequest
import com.minenia.global.android.network.error.ParseError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.skins.content.itemdata.StickerItem
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.util.DebugConfig
import globals.AppGlobals
import org.json.JSONObject
import report.ErrorReporter
import java.util.Locale

class StickerListDataRequestHelper {
    @JvmField
    var callback: StickerListCallback? = null
    @JvmField
    var cacheData: String? = null

    @Volatile
    @JvmField
    var loading = false


    /**
     * Under the instance lock, writes the string to prefs only when it differs from the last saved
     * one, then records the current time as the cache timestamp even when the text was unchanged
     * or the inner write failed; empty input is ignored entirely.
     */
    fun saveCache(cache: String) {
        synchronized(this) {
            try {
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        if (cache != cacheData) {
                            PrefUtils.saveString(AppGlobals.context, "key_cache_data", cache)
                            cacheData = cache
                        }
                    } catch (e: Exception) {
                        ErrorReporter.report("com/brirevel/kb/sticker/StickerListDataRequestHelper", "saveCacheData", e)
                        e.printStackTrace()
                    }
                    PrefUtils.saveLong(System.currentTimeMillis(), AppGlobals.context, "key_cache_sticker_list_timestamp")
                }
            } catch (e: Throwable) {
                ErrorReporter.report("com/brirevel/kb/sticker/StickerListDataRequestHelper", "saveCacheData", e)
                throw e
            }
        }
    }


    /**
     * Success may carry a null result; failure carries no error detail.
     */
    interface StickerListCallback {
        fun onSuccess(result: StickerListResult?)
        fun onFailure()
    }

    /**
     * totalPage comes from optInt, so it is 0 when the reply has no "total_page".
     */
    class StickerListResult(@JvmField val totalPage: Int, @JvmField val stickerList: ArrayList<StickerItem>)

    /**
     * Inner class so parsing can call the outer saveCache; set page before sending, since
     * getParams reads it.
     */
    inner class StickerListRequest(response: StickerListResponseHandler) : HttpRequest<Any>(ApiConfig.ApiUrls.STICKER_LIST, response) {
        @JvmField
        var page = 0
        @Throws(ParseError::class)
        override fun parseResponseData(data: String): Any? {
            try {
                // A malformed reply or a missing "list" array throws here, which is reported and
                // rethrown as ParseError.
                val jsonObject = JSONObject(data)
                val list = jsonObject.getJSONArray("list")
                val totalPage = jsonObject.optInt("total_page")
                val type = object : TypeToken<List<StickerItem>>() {}.type
                val stickerList = Gson().fromJson<java.util.ArrayList<StickerItem>>(list.toString(), type)
                for (e in stickerList) {
                    e.source = "sticker list"
                    val titleLang = e.titleLang
                    // The title is replaced by each entry whose lang equals the lowercased app
                    // language, so the last match wins; for app language "EN", an entry "en"
                    // matches but "EN" does not. With no match, the title from JSON stays.
                    if (titleLang.isNotEmpty()) {
                        for (langItem in e.titleLang) {
                            val currLang = AreaHelper.getLanguageCode().lowercase(Locale.ROOT)
                            if (TextUtils.equals(currLang, langItem.lang)) {
                                e.title = langItem.name
                            }
                        }
                    }
                }
                // Only page 1 is cached, so fetching later pages never replaces the stored first
                // page.
                if (page == 1) {
                    saveCache(data)
                }
                return StickerListResult(totalPage, stickerList)
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/sticker/StickerListDataRequestHelper\$StickerListRequest", "parseResponseData", e)
                throw ParseError(e)
            }
        }

        override fun getParams(): kotlin.collections.MutableMap<kotlin.String, kotlin.String> {
            val displayMetrics = AppGlobals.context.resources.displayMetrics
            val params = kotlin.collections.HashMap<String, String>()
            params["app_version"] = AppConfigHolder.versionCode.toString()
            // Falls back to an empty string when no default locale or country is available.
            params["country"] =
                if (null == Locale.getDefault() || null == Locale.getDefault().country) "" else Locale.getDefault().country
            params["system_version"] = Build.VERSION.SDK_INT.toString()
            // Requires the input service to implement ClientInfo; otherwise this cast throws.
            params["channel"] = (InputBootstrap.instance.service as ClientInfo).channel
            params["width"] = displayMetrics.widthPixels.toString()
            params["height"] = displayMetrics.heightPixels.toString()
            // Sends the saved skin update time, or 0 when none has been stored.
            params["t"] = PrefUtils.getLong(0L, AppGlobals.context, "key_skin_update_time").toString()
            params["page"] = page.toString()
            return params
        }
    }

    companion object {
        const val DEFAULT_PAGE = 0
        @JvmField
        val CACHE_DURATION = if (DebugConfig.DEBUG) 5 * 60 * 1000L else 6 * 60 * 60 * 1000L
        @JvmStatic
        @Throws(ParseError::class)
        fun parseStickerList(result: String): StickerListResult {
            try {
                val jsonObject = JSONObject(result)
                val list = jsonObject.getJSONArray("list")
                val totalPage = jsonObject.optInt("total_page")
                val type = object : TypeToken<List<StickerItem>>() {}.type
                val stickerList =
                    Gson().fromJson<java.util.ArrayList<StickerItem>>(list.toString(), type)
                for (e in stickerList) {
                    e.source = "sticker list"
                    val titleLang = e.titleLang
                    if (titleLang.isNotEmpty()) {
                        for (langItem in e.titleLang) {
                            val currLang = AreaHelper.getLanguageCode().lowercase(Locale.ROOT)
                            if (TextUtils.equals(currLang, langItem.lang)) {
                                e.title = langItem.name
                            }
                        }
                    }
                }
                return StickerListResult(totalPage, stickerList)
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/sticker/StickerListDataRequestHelper", "convert", e)
                throw ParseError(e)
            }
        }
    }
}
