/*
 * Fetches online data for the keyboard's suggestion row: word completions from a public
 * autocomplete endpoint, a templated jump URL for a query, and app results from an encrypted
 * global-search request. submitInput is the main path. It lowercases the query, serves it from
 * globalSearchCache or calls requestGlobalSearch on the IO dispatcher, and publishes the apps to
 * results. checkAndGetInput and resetInputs read and clear lastQuery around that path.
 * requestGlobalSearch builds its body with fillParams, keeps apps according to isAppInstalled, and
 * writes non-empty results back into the instance's cache. The request methods report failures to
 * ErrorReporter and return an empty list or null instead of throwing.
 */
package com.brirevel.kb.inputview.valmevo.data

import android.content.Context
import android.content.pm.LauncherApps
import android.os.Build
import android.os.UserManager
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.util.LruCache
import androidx.annotation.RequiresApi
import app.message.GaidProvider
import app.input.GlobalState
import com.brirevel.kb.util.AreaHelper
import com.minenia.global.android.network.RequestCipher
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.annotations.NoProguard
import com.brirevel.kb.common.statistic.StatisticManager
import com.brirevel.kb.inputview.valmevo.ValmeVoUtils
import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.SystemProperties
import appcontext.AppContextHolder
import app.ApiConfig
import app.AppConfigHolder
import app.SwitchConfigs
import report.ErrorReporter
import keys.PrefKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.feedback.SuggestedWords
import valmevo.actions.ValmeVoAdapter
import app.net.HttpClient
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.process.PrefUtils
import app.util.CountryDetector
import suggestion.SugItem
import java.lang.reflect.Type
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.crypto.spec.SecretKeySpec

class ValmeVoNetInputFetcher {
    /**
     * Serves as the LruCache's maximum entry count, the initial capacity of globalSearchCache, and
     * the size at which requestGlobalSearch starts evicting from globalSearchCache.
     */
    private val batch = 50
    private val cache: Lazy<LruCache<String, List<ValmeVoNetData>>> =
        lazy { LruCache(batch) }
    var placeholder: String = "-"
    var items: MutableList<SugItem> = mutableListOf()

    var resultCache = HashMap<String, List<ValmeVoNetData>>()

    /**
     * Returns a new empty list when the query has no entry, so callers never receive null.
     */
    fun getCachedList(query: String) = cache.value.get(query) ?: arrayListOf()

    /**
     * Keys are lowercased queries, because submitInput lowercases before both the lookup and the
     * request. Only non-empty app lists are stored, so a query that found nothing is asked again
     * next time.
     */
    val globalSearchCache: Lazy<ConcurrentHashMap<String, List<OnlineApp>>> =
        lazy { ConcurrentHashMap(batch) }

    @NoProguard
    data class ValmeVoNetData(
        @SerializedName("url") val url: String = "",
        @SerializedName("pix") val prefix: String = "",
        @SerializedName("tl") val title: String = "",
        @SerializedName("atp") val jumpType: Int = 1,
        @SerializedName("frm") val from: String = ""
    )

    /** The query last sent; the same word is not asked again. */
    private var lastQuery: String? = null

    /** The apps found for the last query, as items of the suggestion row. */
    val results = MutableStateFlow<List<ValmeVoAdapter.SugItem>>(emptyList())

    /** The word to ask about, or null when it is empty or was just asked. */
    fun checkAndGetInput(info: SuggestedWords.SuggestedWordInfo): String? {
        // Compares the trimmed word exactly against lastQuery. A case-only change such as "Foo"
        // after "foo" passes this check but still hits the lowercased cache in submitInput.
        val word = info.word?.trim()
        return if (word.isNullOrEmpty() || word == lastQuery) null else word
    }

    /** Looks the query up (the cache first, else the server off the main thread) and publishes the apps found. */
    suspend fun submitInput(input: ValmeVoNetInput) {
        // Set before the lookup, so checkAndGetInput rejects the same word even while this request
        // is still running.
        lastQuery = input.query
        val key = input.query.lowercase(Locale.ROOT)
        val apps = globalSearchCache.value[key] ?: withContext(Dispatchers.IO) { requestGlobalSearch(this@ValmeVoNetInputFetcher, key) }
        // Every app becomes one item that carries its title, the query as typed, and the OnlineApp
        // itself.
        results.value = apps.map { ValmeVoAdapter.SugItem(4, it.title, input.query, onlineApp = it) }
    }

    /** Forgets the last query and what was found for it. */
    fun resetInputs() {
        lastQuery = null
        results.value = emptyList()
    }

    /**
     * Returns null on timeout or on any error, so callers must handle a missing URL.
     */
    suspend fun getCurrentJumpUrl(query: String, channel: String?): String? {
        return try {
            val switchConfig = SwitchConfigs.getObjectValue(
                ValmeVoUtils.ValmeVoSwitch::class.java,
                "ad_suggestion_switch_v2"
            ) as ValmeVoUtils.ValmeVoSwitch?
            val timeOut = switchConfig?.timeout ?: 1000L

            // buildJumpUrl does not suspend, so the timeout cancels this block only at a
            // suspension point, not in the middle of building the string.
            withTimeout(timeOut) {
                buildJumpUrl(query, channel)
            }
        } catch (e: Throwable) {
            // Rethrows if the caller's coroutine itself was cancelled, so cancellation propagates
            // instead of being reported and turned into null. A timeout from withTimeout leaves
            // the outer context active, so execution continues and returns null.
            currentCoroutineContext().ensureActive()
            ErrorReporter.report(
                "com/brirevel/kb/inputview/valmevo/data/ValmeVoNetInputFetcher",
                "getCurrentJumpUrl",
                e
            )
            null
        }
    }

    companion object {
        /**
         * Expects an object whose "d" field holds a JSON array as a string. It takes the first
         * element that is itself an array and collects the string items of each sub-array. For
         * example, d = ["q",[["a<b>b</b>",0],["c",0]]] yields ["ab","c"]: the zeros are skipped
         * and the HTML markup is stripped.
         */
        private fun parseSugList(content: String): ArrayList<String> {
            return try {
                val obj = JSONObject(content)
                val dJsonContent = obj.optString("d")
                // An empty or missing "d" makes this constructor throw JSONException, which the
                // catch turns into an empty list.
                val jsonArray = JSONArray(dJsonContent)
                val length = jsonArray.length()
                var array: JSONArray? = null
                for (i in 0 until length) {
                    val value = jsonArray.opt(i)
                    if (value != null && value is JSONArray) {
                        array = value
                        break
                    }
                }
                if (array == null) return arrayListOf()

                val subLength = array.length()
                if (subLength <= 0) return arrayListOf()

                ArrayList<String>().apply {
                    for (j in 0 until subLength) {
                        val subArray = array.optJSONArray(j) ?: continue
                        val listLength = subArray.length()
                        for (k in 0 until listLength) {
                            val item = subArray.opt(k)
                            if (item != null && item is String) {
                                // Html.fromHtml turns markup in a candidate into plain text.
                                val sugCandidate = Html.fromHtml(item).toString()
                                add(sugCandidate)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                ErrorReporter.report(
                    "com/brirevel/kb/inputview/valmevo/data/ValmeVoNetInputFetcher",
                    "convert2SugList",
                    e
                )
                e.printStackTrace()
                arrayListOf()
            }
        }

        /**
         * execute() blocks the calling thread until the response arrives or the timeouts expire,
         * so this must not run on the main thread. Any exception is reported and ends in an empty
         * list.
         */
        fun requestSugList(input: String): List<String> {
            val locale = Locale.getDefault()
            val ggURL = String.format(
                "https://www.google.com/complete/search?client=mobile-gws-hp" +
                        "&hl=%s&gs_rn=64&gs_ri=mobile-gws-hp&tok=ZXSIAmlSh2ZIAs0RXGTJkw" +
                        "&cp=1&gs_id=115&xhr=t&q=%s&tch=1&ech=2&psi=BmAyWtu1MIqH8wWoobe4BA.1516152954488.1",
                locale.language,
                URLEncoder.encode(input, "UTF-8")
            )
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS) // read timeout
                .build()
            val request = Request.Builder()
                .url(ggURL)
                .build()


            try {
                val sugResponse: Response = client.newCall(request).execute()
                // A missing body becomes "", which parseSugList rejects with an empty list.
                val sugInternalJson: String = sugResponse.body?.string() ?: ""
                return parseSugList(sugInternalJson)
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/inputview/valmevo/data/ValmeVoNetInputFetcher",
                    "requestSugList",
                    e
                )
            }
            return emptyList()
        }

        /**
         * Fills the switch config's jumpUrl template. Area comes from the saved area preference,
         * defaulting to the system region, or from the default locale's country when that is
         * empty. The channel is the argument if non-empty, else the config's channel. For example,
         * "?r={re}&c={c}&q={q}" with area "IN", no channel and query "a b" gives "?r=IN&c=&q=a+b".
         * Without a configured template the result is "".
         */
        fun buildJumpUrl(prefix: String, channel: String?): String {
            val locale = SystemProperties.getRegion()
            val ctx = AppContextHolder.getContext()
            var area = PrefUtils.getString(ctx, PrefKeys.PREFS_NAME, "key_current_area", locale)
            if (TextUtils.isEmpty(area)) {
                area = Locale.getDefault().country
            }

            val channelFinal = if (!TextUtils.isEmpty(channel)) channel ?: ""
            else (SwitchConfigs.getObjectValue(
                ValmeVoUtils.ValmeVoSwitch::class.java,
                "ad_suggestion_switch_v2"
            ) as ValmeVoUtils.ValmeVoSwitch?)?.channel ?: ""

            val switchConfig = SwitchConfigs.getObjectValue(
                ValmeVoUtils.ValmeVoSwitch::class.java,
                "ad_suggestion_switch_v2"
            ) as ValmeVoUtils.ValmeVoSwitch?
            val jumpUrl = switchConfig?.jumpUrl ?: ""

            return jumpUrl
                .replace("{re}", area)
                .replace("{c}", channelFinal)
                .replace("{q}", URLEncoder.encode(prefix, "UTF-8"))
        }

        /**
         * Writes device, app, locale and identifier fields plus the query into params. is_encrypt
         * is always "1". secret_key carries the per-request key: its bytes are Base64-encoded,
         * passed through RequestCipher.wrapKey, then Base64-encoded again. requestGlobalSearch
         * decrypts the reply with that same key.
         */
        fun fillParams(
            params: HashMap<String?, String?>,
            prefix: String,
            secretKeySpec: SecretKeySpec
        ) {
            params["device"] = "android"
            params["app_version"] = AppConfigHolder.versionCode.toString()
            params["system_version"] = Build.VERSION.SDK_INT.toString()

            val pf = GlobalState.appContext.applicationContext
            params["production"] = PrefUtils.getString(pf, PrefKeys.PREFS_NAME, "key_product", "")
            params["channel"] = PrefUtils.getString(GlobalState.appContext, PrefKeys.PREFS_NAME, "key_channel", "")
            params["referer"] = StatisticManager.getAppsflyerReferrer(GlobalState.appContext)
            params["ad_enable"] = "1"
            params["oslang"] = Locale.getDefault().language
            params["lang"] = AreaHelper.getLanguageCodes()
            params["query"] = prefix
            params["country"] = CountryDetector.getCountry(GlobalState.appContext)
            val gaid = GaidProvider.getGaid(GlobalState.appContext)
            params["giad"] = gaid
            val uuid = PrefUtils.getUuid(GlobalState.appContext)
            params["uuid"] = uuid
            params["is_encrypt"] = "1"
            val secretKey = String(Base64.encode(RequestCipher.wrapKey(Base64.encode(secretKeySpec.encoded, Base64.NO_WRAP)), Base64.NO_WRAP))
            params["secret_key"] = secretKey
        }

        /**
         * LauncherApps.getApplicationInfo with a user handle needs API 26. The profile is matched
         * by comparing UserHandle.toString() with the app's accountId, or with "UserHandle{0}"
         * when accountId is empty. No matching profile means false.
         */
        @RequiresApi(26)
        fun isAppInstalled(onlineApp: OnlineApp): Boolean {
            val launcherApps =
                GlobalState.appContext.getSystemService(Context.LAUNCHER_APPS_SERVICE) as? LauncherApps
            val userManager =
                GlobalState.appContext.getSystemService(Context.USER_SERVICE) as? UserManager
            val userProfile = userManager?.userProfiles?.firstOrNull {
                TextUtils.equals(
                    it.toString(),
                    if (TextUtils.isEmpty(onlineApp.accountId)) "UserHandle{0}" else onlineApp.accountId
                )
            } ?: return false

            return try {
                // Throws when the package isn't installed for that profile
                launcherApps?.getApplicationInfo(onlineApp.pkg, 0, userProfile)
                true
            } catch (e: Throwable) {
                ErrorReporter.report(
                    "com/brirevel/kb/inputview/valmevo/data/ValmeVoNetInputFetcher\$Companion",
                    "isAppInstalled",
                    e
                )
                false
            }
        }

        /**
         * Each call makes a fresh key, posts the encrypted parameter JSON, Base64-decodes the
         * response's "data" field and decrypts it with that key.
         */
        fun requestGlobalSearch(self: ValmeVoNetInputFetcher, query: String): List<OnlineApp> {
            return try {
                val key = RequestCipher.newKey()
                val params = HashMap<String?, String?>()
                fillParams(params, query, key)
                val content = Gson().toJson(params)
                val url = ApiConfig.Urls.GLOBAL_SEARCH + "?dct=2"
                val requestData = RequestCipher.rasAesEncrypt(content.toByteArray()).toString(Charsets.UTF_8)
                val response = HttpClient.post(url, requestData)
                val responseObj = JSONObject(response)
                val data = responseObj.optString("data")
                val decryptedResponse =
                    RequestCipher.decrypt(key, Base64.decode(data.toByteArray(), Base64.NO_WRAP))
                val gsonResponse = decryptedResponse.toString(Charsets.UTF_8)

                // An empty decrypted body returns an empty list at once and skips the cache.
                val globalSearchList = if (!TextUtils.isEmpty(gsonResponse)) {
                    val gson = Gson()
                    val collection: Type = object : TypeToken<List<OnlineApp>>() {}.type
                    val gsonList =
                        runCatching { gson.fromJson<List<OnlineApp>>(gsonResponse, collection) }.getOrElse {
                            ErrorReporter.report(
                                "com/brirevel/kb/inputview/valmevo/data/ValmeVoNetInputFetcher",
                                "reqGlobalSearchNetData",
                                it
                            )
                            null
                        }
                    // Drops apps without a title or icon. offerType "1" is kept only if installed,
                    // "0" only if missing, and any other value is dropped. Duplicates by pkg keep
                    // the first, and the string sort puts "0" before "1". Example: A("1",
                    // installed), B("0", installed), C("0", missing) twice gives [C, A].
                    gsonList?.filterNot {
                        TextUtils.isEmpty(it.title) || TextUtils.isEmpty(it.icon)
                    }?.filter {
                        // "1" needs the app installed, "0" needs it missing
                        when (it.offerType) {
                            "1" -> isAppInstalled(it)
                            "0" -> !isAppInstalled(it)
                            else -> false
                        }
                    }?.distinctBy { it.pkg }?.sortedBy { it.offerType } ?: emptyList()
                } else {
                    return emptyList<OnlineApp>().toMutableList()
                }

                if (DebugConfig.DEBUG) {
                    globalSearchList.map { it.pkg }.toString()
                }

                if (globalSearchList.isNotEmpty()) {
                    val cacheMap = self.globalSearchCache.value
                    // Once 50 distinct keys are held, one key is removed before a new one is
                    // added. ConcurrentHashMap keys have no insertion order, so which key goes is
                    // arbitrary.
                    if (cacheMap.size >= self.batch && !cacheMap.containsKey(query)) {
                        cacheMap.keys.firstOrNull()?.let { cacheMap.remove(it) }
                    }
                    cacheMap.put(query, globalSearchList)
                }

                globalSearchList
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/inputview/valmevo/data/ValmeVoNetInputFetcher",
                    "reqGlobalSearchNetData",
                    e
                )
                if (DebugConfig.DEBUG) {
                    e.message
                }

                // Any failure, including a network, decryption or JSON error, yields an empty list
                // and nothing is cached.
                emptyList<OnlineApp>().toMutableList()
            }
        }
    }
}
