/*
 * Reads a banner stored as JSON in preferences and decides whether to start loading its image.
 * getCachedEmojiBannerData parses and validates the data, then checks orientation, a closed flag
 * and a visit count before calling preloadBannerImage. The shared bannerShowPending flag gates
 * that step: while it is set, no new preload starts. Paths that skip showing a parsed banner clear
 * the flag. calculateMd5 is a separate hex digest helper.
 */
package com.brirevel.kb.inputview.convenient.emoji.emojioperation

import app.AppHolder
import app.PanelActionRunnable
import globals.AppGlobals
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.DebugConfig
import keys.PrefKeys
import report.ErrorReporter
import app.prefs.process.PrefUtils
import app.util.DensityUtil
import java.security.MessageDigest
import kotlin.jvm.JvmStatic

object EmojiOperationBannerManager {

    private const val PREF_BANNER = "key_emoji_operation_banner_data"
    private const val PREF_BANNER_CLOSED = "emoji_banner_closed"
    private const val PREF_BANNER_VISIT_COUNT = "emoji_banner_visit_count"
    /**
     * Once the stored visit count reaches this value, the image is no longer preloaded.
     */
    private const val MAX_BANNER_VISIT_COUNT = 5


    var bannerShowPending = false

    @JvmStatic
    fun preloadBannerImage(imgUrl: String?) {
        // With no image URL there is nothing to load, so the pending state is dropped.
        if (imgUrl.isNullOrEmpty()) { bannerShowPending = false; return }
        CandidateViewUtils.execute(PanelActionRunnable(imgUrl, 1))
    }

    // Returns the cached banner; preloads its image when the banner may be shown.
    @JvmStatic
    fun getCachedEmojiBannerData(): EmojiBannerData? {
        val prefKeys = PrefKeys.PREF_NAME
        val json = PrefUtils.getString(AppGlobals.context, prefKeys, PREF_BANNER, "")
        // Nothing is stored yet, so there is no banner, and the pending flag is left untouched.
        if (json.isEmpty()) return null
        return try {
            val data: EmojiBannerData? = Gson().fromJson(json, object : TypeToken<EmojiBannerData?>() {}.type)
            val valid = isValidBannerData(data)
            // Incomplete data is still returned to the caller, but nothing is preloaded and the
            // pending flag keeps its value.
            if (!valid) return data
            val isLandscape = DensityUtil.isLandscape(AppHolder.getApplication())
            if (isLandscape) {
                bannerShowPending = false
                return data
            }
            val closed = PrefUtils.getBoolean(AppGlobals.context, PREF_BANNER_CLOSED, false)
            val visitCount = PrefUtils.getInt(0, AppGlobals.context, prefKeys, PREF_BANNER_VISIT_COUNT)
            val exceedMax = visitCount >= MAX_BANNER_VISIT_COUNT
            // Example: in portrait, not closed, with a visit count of 4 and no pending preload,
            // loading starts; a count of 5 takes the else branch and clears the flag.
            if (data != null && !bannerShowPending && !isLandscape && !closed && !exceedMax && valid) {
                preloadBannerImage(data.bannerImg)
                // On the first visit, the marker is written only if none exists, so an existing
                // value is never overwritten.
                if (visitCount == 0){
                    val redPointNo = PrefUtils.getString(AppGlobals.context, prefKeys, "red_point_history_emoji", "")
                    if (redPointNo.isEmpty()){
                         PrefUtils.putString(AppGlobals.context, "red_point_history_emoji", "show")
                    }
                }
            } else if (data != null) {
                bannerShowPending = false
            }
            data
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/emojioperation/EmojiOperationBannerManager", "getCachedEmojiBannerData", e)
            if (DebugConfig.DEBUG) e.message
            null
        }
    }

    fun isValidBannerData(data: EmojiBannerData?): Boolean =
        data != null &&
                !data.bannerImg.isNullOrEmpty() &&
                !data.jumpUrl.isNullOrEmpty() &&
                !data.jumpType.isNullOrEmpty()

    fun calculateMd5(input: String): String {
        return try {
            val bytes = MessageDigest.getInstance("MD5").digest(input.toByteArray())
            // Each of the 16 digest bytes becomes two lowercase hex digits, so byte 0x0A gives
            // "0a" and the result has 32 characters.
            bytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/emojioperation/EmojiOperationBannerManager", "calculateMd5", e)
            if (DebugConfig.DEBUG) e.message
            ""
        }
    }
}
