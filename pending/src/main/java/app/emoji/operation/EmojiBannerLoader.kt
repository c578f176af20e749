/*
 * Decides, inside a background Callable, which emoji banner data to pass to the UI thread: a
 * cached JSON copy kept in preferences, or a fresh copy fetched with a request whose body is
 * returned unchanged. call() first tries the landscape cache, then two allowCache-gated cache
 * reads, and only then the network. It returns after the first thing it posts. Preferences shared
 * with the banner manager hold the JSON, its MD5, a closed flag, a visit count and a red-point
 * marker, and a changed MD5 resets the closed flag and the count. Results are posted as a
 * DispatchTask with action 0, which returns without reading its payload, or as a callback with
 * code 5.
 */
package app.emoji.operation

import app.AppHolder
import app.ApiConfig
import client.ClientInfo
import globals.AppGlobals
import app.input.InputBootstrap
import app.network.NetworkConfig
import keys.PrefKeys
import app.prefs.process.PrefUtils
import report.ErrorReporter
import app.task.ActionRunnable
import app.task.CallbackRunnable
import app.util.DensityUtil
import com.minenia.global.android.network.EncryptedRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.inputview.convenient.emoji.emojioperation.EmojiBannerData
import com.brirevel.kb.inputview.convenient.emoji.emojioperation.EmojiOperationBannerManager
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.UiHandlerHolder
import java.util.concurrent.Callable

/**
 * Preference key holding the last valid network response body, stored verbatim. Every cache branch
 * in call() reads this key back.
 */
private const val KEY = "key_emoji_operation_banner_data"
private const val KEY_BANNER_CLOSED = "emoji_banner_closed"
private const val KEY_BANNER_VISIT_COUNT = "emoji_banner_visit_count"
private const val KEY_BANNER_MD5 = "emoji_banner_data_md5"
private const val KEY_RED_POINT_HISTORY_EMOJI = "red_point_history_emoji"
private const val RED_POINT_SHOW = "show"
/**
 * A stored visit count at or above this value counts as limitReached. For example, a count of 4
 * leaves the banner open, while 5 suppresses it.
 */
private const val MAX_VISIT_COUNT = 5

/**
 * Resolves the emoji banner from the cached JSON or the network and posts the result to
 * the main thread. Each path returns as soon as it posts, so only one result is posted per call. When
 * allowCache is false, both cache lookups below are skipped.
 */
class EmojiBannerLoader(@JvmField val allowCache: Boolean) : Callable<Unit> {
    /**
     * All preference reads and the network request run on the calling thread. Only the results are
     * posted to the UI handler.
     */
    override fun call() {
        val isLandscape = DensityUtil.isLandscape(AppHolder.getApplication())

        // In landscape this cache read runs whatever allowCache is. It accepts any non-null parse
        // without the isValidBannerData check that the later branches apply.
        if (isLandscape) {
            val cached =
                PrefUtils.getString(
                    AppGlobals.context,
                    PrefKeys.prefsName, KEY,
                    ""
                )
            if (cached.isNotEmpty()) {
                try {
                    val data = Gson().fromJson<EmojiBannerData?>(
                        cached, object : TypeToken<EmojiBannerData?>() {}.type
                    )
                    if (data != null) {
                        EmojiOperationBannerManager.bannerShowPending = false
                        UiHandlerHolder.getUiHandler().post(DispatchTask(0, null, data))
                        return
                    }
                } catch (e: Exception) {
                    // A parse failure is reported, and control then falls through to the later
                    // branches instead of returning.
                    ErrorReporter.report(
                        "com/brirevel/kb/inputview/convenient/emoji/emojioperation/EmojiOperationBannerManager",
                        "getEmojiBannerData\$lambda\$9", e
                    )
                    if (DebugConfig.DEBUG) {
                        val msg = e.message
                    }
                }
            }
        }

        val closed = PrefUtils.getBoolean(
            AppGlobals.context,
            KEY_BANNER_CLOSED, false
        )
        val visitCount = PrefUtils.getInt(
            0, AppGlobals.context,
            PrefKeys.prefsName, KEY_BANNER_VISIT_COUNT
        )
        // Together with closed and isLandscape, this decides whether a branch preloads the banner
        // image or only clears bannerShowPending.
        val limitReached = visitCount >= MAX_VISIT_COUNT

        val shouldUseCacheLookup = allowCache
        // When the banner is suppressed, this branch serves the cache without touching the red
        // point or the image. Data that is invalid or cannot be parsed falls through to the next
        // read of the same key.
        if (shouldUseCacheLookup && (closed || limitReached || isLandscape)) {
            val cachedLookup =
                PrefUtils.getString(
                    AppGlobals.context,
                    PrefKeys.prefsName, KEY,
                    ""
                )
            if (cachedLookup.isNotEmpty()) {
                try {
                    val data = Gson().fromJson<EmojiBannerData?>(
                        cachedLookup, object : TypeToken<EmojiBannerData?>() {}.type
                    )
                    // Unlike the landscape branch, this one requires isValidBannerData to accept
                    // the parsed value before posting it.
                    if (EmojiOperationBannerManager.isValidBannerData(data)) {
                        EmojiOperationBannerManager.bannerShowPending = false
                        UiHandlerHolder.getUiHandler().post(
                            DispatchTask(
                                0,
                                null, data
                            )
                        )
                        return
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(
                        "com/brirevel/kb/inputview/convenient/emoji/emojioperation/EmojiOperationBannerManager",
                        "getEmojiBannerData\$lambda\$9", e
                    )
                    if (DebugConfig.DEBUG) {
                        val msg = e.message
                    }
                }
            }
        }

        val cachedData =
            PrefUtils.getString(
                AppGlobals.context,
                PrefKeys.prefsName,
                KEY,
                ""
            )
        if (shouldUseCacheLookup) {
            if (cachedData.isNotEmpty()) {
                try {
                    val data = Gson().fromJson<EmojiBannerData?>(
                        cachedData, object : TypeToken<EmojiBannerData?>() {}.type
                    )
                    if (EmojiOperationBannerManager.isValidBannerData(data)) {
                        if (isLandscape || closed || limitReached) {
                            EmojiOperationBannerManager.bannerShowPending = false
                        } else {
                            // In the non-suppressed case the image is preloaded. On the first
                            // visit (count 0), the history red point is set to show unless some
                            // value is already stored.
                            EmojiOperationBannerManager.preloadBannerImage(data?.bannerImg)
                            if (visitCount == 0) {
                                val historyRedPoint = PrefUtils.getString(
                                    AppGlobals.context,
                                    PrefKeys.prefsName, KEY_RED_POINT_HISTORY_EMOJI, ""
                                )
                                if (historyRedPoint.isEmpty()) {
                                    PrefUtils.putString(
                                        AppGlobals.context,
                                        KEY_RED_POINT_HISTORY_EMOJI, RED_POINT_SHOW
                                    )
                                }
                            }
                        }
                        UiHandlerHolder.getUiHandler().post(
                            DispatchTask(
                                0,
                                null, data
                            )
                        )
                        return
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(
                        "com/brirevel/kb/inputview/convenient/emoji/emojioperation/EmojiOperationBannerManager",
                        "getEmojiBannerData\$lambda\$9", e
                    )
                    if (DebugConfig.DEBUG) {
                        val msg = e.message
                    }
                }
            }
        }

        // Landscape never reaches the network. With no usable cache it posts CallbackRunnable with
        // code 5 and stops.
        if (isLandscape) {
            UiHandlerHolder.getUiHandler().post(CallbackRunnable(null, 5))
            return
        }

        val emojiBannerUrl = ApiConfig.ApiUrls.emojiBannerUrl
        // Fails fast when the bootstrap service is missing or not a ClientInfo
        InputBootstrap.instance.service as ClientInfo
        val httpNetwork = NetworkConfig.httpClientLazy.value
        // The body comes back as the raw string, because RawStringRequest's decryptResponse
        // returns its input.
        val request: EncryptedRequest<String> = RawStringRequest(emojiBannerUrl)
        val response = httpNetwork.performRequest(
            httpNetwork.okHttpStack,
            request
        )

        if (response.isSuccess()) {
            try {
                val rawJson: String = response.result
                // A body that is empty or the literal text null counts as no banner. The finished
                // callback is posted, and the cache and MD5 are left as they were.
                if (rawJson.isEmpty() || "null" == rawJson) {
                    UiHandlerHolder.getUiHandler().post(ActionRunnable(null, 5))
                    return
                }
                // The MD5 of the raw body detects new banner content. It is computed before
                // parsing but stored only when the parsed data is valid.
                val newMd5 = EmojiOperationBannerManager.calculateMd5(rawJson)
                val oldMd5 = PrefUtils.getString(
                    AppGlobals.context, PrefKeys.prefsName, KEY_BANNER_MD5,
                    ""
                )
                val data = Gson().fromJson<EmojiBannerData?>(rawJson, object : TypeToken<EmojiBannerData?>() {}.type)
                val valid = EmojiOperationBannerManager.isValidBannerData(data)

                if (valid) {
                    val md5Changed = newMd5 != oldMd5
                    // New content restarts the banner lifecycle. The closed flag is reset, the
                    // visit count goes back to 0 and the red point is forced to show, without
                    // checking its previous value.
                    if (md5Changed) {
                        PrefUtils.putString(
                            AppGlobals.context, KEY_BANNER_MD5,
                            newMd5
                        )
                        PrefUtils.putBoolean(
                            AppGlobals.context,
                            KEY_BANNER_CLOSED, false
                        )
                        PrefUtils.putInt(AppGlobals.context, 0, KEY_BANNER_VISIT_COUNT)
                        EmojiOperationBannerManager.bannerShowPending = false
                        if (!isLandscape) {
                            PrefUtils.putString(
                                AppGlobals.context,
                                KEY_RED_POINT_HISTORY_EMOJI, RED_POINT_SHOW
                            )
                        }
                    }

                    // Every valid body is cached, whether or not it changed, so the next run with
                    // allowCache can serve it without a request.
                    PrefUtils.putString(
                        AppGlobals.context,
                        KEY, rawJson
                    )

                    // closed and limitReached still hold the values read before the reset above.
                    // For example, a stored count of 5 still suppresses preloading on the call
                    // that first sees new content, even though the stored count is now 0.
                    if (isLandscape || closed || limitReached) {
                        EmojiOperationBannerManager.bannerShowPending = false
                    } else {
                        EmojiOperationBannerManager.preloadBannerImage(data?.bannerImg)
                        // When the MD5 changed, the red point was already set above. So only
                        // unchanged content on a first visit checks the stored history before
                        // writing it.
                        if (!md5Changed) {
                            if (visitCount == 0 && !isLandscape) {
                                val historyRedPoint = PrefUtils.getString(
                                    AppGlobals.context,
                                    PrefKeys.prefsName, KEY_RED_POINT_HISTORY_EMOJI, ""
                                )
                                if (historyRedPoint.isEmpty()) {
                                    PrefUtils.putString(
                                        AppGlobals.context,
                                        KEY_RED_POINT_HISTORY_EMOJI, RED_POINT_SHOW
                                    )
                                }
                            }
                        }
                    }

                    UiHandlerHolder.getUiHandler().post(DispatchTask(0, null, data))
                } else {
                    // Invalid data is neither cached nor fingerprinted, but it is still posted as
                    // a DispatchTask in the same way as valid data.
                    UiHandlerHolder.getUiHandler().post(
                        DispatchTask(
                            0,
                            null, data
                        )
                    )
                }
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/inputview/convenient/emoji/emojioperation/EmojiOperationBannerManager",
                    "getEmojiBannerData\$lambda\$9", e
                )
                // Exceptions from parsing or storing are reported, then the finished-callback is posted as
                // for empty bodies and failed requests.
                UiHandlerHolder.getUiHandler().post(ActionRunnable(null, 5))
            }
        } else {
            // A failed request only posts the finished-callback. The stored MD5 and cache stay untouched.
            UiHandlerHolder.getUiHandler().post(ActionRunnable(null, 5))
            if (DebugConfig.DEBUG) {
                val error = response.error
                if (error != null) {
                    val msg = error.message
                }
            }
        }
    }

}
