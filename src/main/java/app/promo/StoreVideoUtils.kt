/*
 * Answers whether a store skin or sticker pack is still locked behind a video, supplies the ad
 * unit ids for those videos and starts loading rewarded ads. The checks combine CpsEligibility, an
 * API level of at least 23 (M), remote switches in preferences and the package lists read from
 * preferences into videoSkinPkgs and videoStickerPkgs. Unit ids come from preference keys with
 * flavor defaults, or straight from the flavor defaults in debug mode. The load methods split
 * comma-separated id lists for RewardedAds. A separate insert unit is requested through
 * CacheRequestTask.
 */
package app.promo

import adcache.AdRewardConfig
import adload.AdLoadCallback
import app.ads.AppLogBridge
import android.os.Build
import android.text.TextUtils
import app.App
import com.config.AppFlavorConfig
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.skins.content.itemdata.SkinItem
import com.brirevel.kb.skins.data.ApkSkinProvider
import com.brirevel.kb.util.ToastHelper
import cps.CpsEligibility
import app.net.HttpClient
import prefs.PrefConstants
import app.prefs.process.PrefUtils
import app.remote.CacheRequestTask

object StoreVideoUtils {
    /**
     * Read once when the object is first used and never reassigned here, so later preference
     * changes are not seen.
     */
    private var videoSkinPkgs = PrefUtils.getStringPreference(App.getInstance(), PrefConstants.FILE_NAME, "key_video_skin_pkgs", "")
    /**
     * Public and mutable, unlike the skin list, so other code can replace the list that
     * shouldShowStickerVideo checks.
     */
    var videoStickerPkgs = PrefUtils.getStringPreference(App.getInstance(), PrefConstants.FILE_NAME, "key_video_sticker_pkgs", "")
    val storeCache: AdRewardConfig = AdRewardConfig()
    /**
     * Read once at first use. When true, unit ids skip the preference lookups and the lock checks
     * skip the remote switches.
     */
    private val debugOpen = PrefUtils.getBooleanPreference(App.getInstance(), "key_debug_open", false)
    /**
     * Null flavor ids become empty strings, so splitting them yields one empty id instead of
     * failing.
     */
    private val adStoreUnitId = AppFlavorConfig.AD_STORE_UNIT_ID ?: ""
    private val insertStoreUnitId = AppFlavorConfig.INSERT_STORE_UNIT_ID ?: ""

    @JvmStatic
    fun getStoreUnitType(pid: String): String {
        // pid must equal a whole comma-separated entry. For example, with the list "a,b" the pid
        // "a" gives AdStoreUnit but "a," does not. Entries are not trimmed, so "a, b" holds " b".
        return if (pid in getStoreSkinAdUnitId().split(",") || pid in getStickerAdUnitId().split(",")) {
            "AdStoreUnit"
        } else {
            "InsertStoreUnit"
        }
    }

    /**
     * Entries are separated by "|" and have the form skinId-level, e.g. 521-1.
     */
    @JvmStatic
    fun getSkinVideoLevel(skinId: String): Int {
        // Returns the digit after the dash of the first entry that fully matches. For example,
        // "521-1|600-2" with skinId 600 gives 2. An absent id, or a level outside 0 to 2, gives 0.
        // skinId goes into the pattern as is.
        return videoSkinPkgs.split("|").find {
            it.matches("$skinId-[0-2]".trimIndent().toRegex())
        }?.split("-")?.get(1)?.toInt() ?: 0
    }

    @JvmStatic
    fun isVideoSkinLocked(item: SkinItem?): Boolean {
        // Ineligible devices and API levels below 23 always report the skin as unlocked.
        if (!CpsEligibility.isEligible()) {
            return false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }

        // Debug mode applies the same install and list checks but ignores the
        // key_video_store_skin_switch_new switch.
        if (debugOpen) {
            // contains with a Regex finds the pattern anywhere in the list. The dots in a package
            // name match any character, and a listed name that merely ends with this one also
            // matches.
            return item != null && item.lock && !TextUtils.isEmpty(item.packageX)
                    && ApkSkinProvider.instance.findInstalledSkin(item.packageX) == null
                    && !videoSkinPkgs.contains("${item.packageX}-[0-2]".trimIndent().toRegex())
        }

        if (item != null && item.lock && !TextUtils.isEmpty(item.packageX)) {
            if (!PrefUtils.getBooleanPreference(App.getInstance(), "key_video_store_skin_switch_new", false)) {
                return false
            }
            // Locked only while the skin is not installed and its package has no level entry in
            // videoSkinPkgs.
            return ApkSkinProvider.instance.findInstalledSkin(item.packageX) == null
                    && !videoSkinPkgs.contains("${item.packageX}-[0-2]".trimIndent().toRegex())
        }
        return false
    }

    @JvmStatic
    fun isVideoSkinOwned(item: SkinItem?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        // Owned requires both that the skin is installed and that its package is listed with a
        // level. This ignores eligibility, debug mode and the switch.
        return item != null && !TextUtils.isEmpty(item.packageX)
                && ApkSkinProvider.instance.findInstalledSkin(item.packageX) != null
                && videoSkinPkgs.contains("${item.packageX}-[0-2]".trimIndent().toRegex())
    }

    @JvmStatic
    fun shouldShowStickerVideo(packageName: String): Boolean {
        if (!CpsEligibility.isEligible()) {
            return false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        if (debugOpen) {
            return true
        }
        if (!PrefUtils.getBooleanPreference(App.getInstance(), "key_video_sticker_switch", false)) {
            return false
        }
        // Shown until the package name appears anywhere in videoStickerPkgs as a plain substring.
        // For example, "com.a" counts as present if "com.ab" is listed.
        return !videoStickerPkgs.contains(packageName)
    }

    fun getStoreSkinAdUnitId(): String {
        // Debug mode always uses the flavor default. Otherwise the value comes from preferences,
        // with that default passed as the fallback.
        return if (debugOpen) adStoreUnitId else PrefUtils.getStringPreference(
            App.getInstance(),
            PrefConstants.FILE_NAME,
            "key_store_skin_video_ad_unit_id_new",
            adStoreUnitId
        )
    }

    fun getStoreSkinInsertUnitId(): String {
        return if (debugOpen) insertStoreUnitId else PrefUtils.getStringPreference(
            App.getInstance(),
            PrefConstants.FILE_NAME,
            "key_store_skin_video_in_unit_id",
            insertStoreUnitId
        )
    }

    /**
     * Sticker units fall back to the same flavor ids as skin units, so with unset preferences both
     * share one ad unit.
     */
    fun getStickerAdUnitId(): String {
        return if (debugOpen) adStoreUnitId else PrefUtils.getStringPreference(
            App.getInstance(),
            PrefConstants.FILE_NAME,
            "key_sticker_video_ad_unit_id",
            adStoreUnitId
        )
    }

    fun getStickerInsertUnitId(): String {
        return if (debugOpen) insertStoreUnitId else PrefUtils.getStringPreference(
            App.getInstance(),
            PrefConstants.FILE_NAME,
            "key_sticker_video_in_unit_id",
            insertStoreUnitId
        )
    }

    fun preloadStoreSkinAds() {
        if (!CpsEligibility.isEligible()) {
            return
        }
        if (!PrefUtils.getBooleanPreference(App.getInstance(), "key_video_store_skin_switch_new", false)) {
            return
        }
        // Both preload paths read the same key_store_ad_cache_count setting, so skins and stickers
        // share one cache count.
        val cacheCount = PrefUtils.getIntPreference(1, App.getInstance(), PrefConstants.FILE_NAME, "key_store_ad_cache_count")
        preloadRewardedAds(
            cacheCount,
            getStoreSkinAdUnitId(),
            getStoreSkinInsertUnitId()
        )
    }

    fun preloadStickerAds() {
        if (!CpsEligibility.isEligible()) {
            return
        }
        if (!PrefUtils.getBooleanPreference(App.getInstance(), "key_video_sticker_switch", false)) {
            return
        }
        val cacheCount = PrefUtils.getIntPreference(1, App.getInstance(), PrefConstants.FILE_NAME, "key_store_ad_cache_count")
        preloadRewardedAds(
            cacheCount,
            getStickerAdUnitId(),
            getStickerInsertUnitId()
        )
    }

    fun preloadRewardedAds(
        cacheCount: Int,
        unitIds: String?,
        insertUnitId: String?
    ) {
        // Below API 23 nothing is logged or requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        EventLogger.logEvent(201209, null)
        val listener = AdPreloadListener()
        // A null unitIds or insertUnitId throws NullPointerException. The getters used by the
        // callers here return non-null strings. Split entries are not trimmed.
        RewardedAds.preloadRewarded(
            unitIds!!.split(",").toTypedArray(), listener,
            cacheCount,
            -1
        )
        // Only the insert id is trimmed. A blank one skips the extra request after the rewarded
        // preload has already started.
        val unitId = insertUnitId!!.trim()
        if (unitId.isEmpty()) {
            return
        }
        // The insert-unit request shares the same AdPreloadListener and is posted through
        // AppLogBridge.runOnMain.
        AppLogBridge.runOnMain(CacheRequestTask(unitId, listener, -1))
    }

    fun checkPermissionThen(callback: () -> Unit) {
        if (!CpsEligibility.isEligible()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // If either check fails, callback is never handed on, so callers get no signal in that
        // case.
        RewardedAds.initialize(App.getInstance(), callback)
    }

    fun setRewardListener(listener: RewardUnlockHelper.Callback?) {
        // Replaces the single listener stored on RewardUnlockHelper; passing null clears it.
        RewardUnlockHelper.rewardListener = listener
    }

    fun loadAdsWithCallback(unitIds: String, insertUnitId: String, callback: AdLoadCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // Unlike loadAds, this checks connectivity first. When offline it shows a network-error
        // toast and never calls callback.
        if (!HttpClient.isNetworkAvailable(App.getInstance())) {
            ToastHelper.getInstance().showToast(R.string.network_error, 0)
            return
        }
        RewardedAds.loadWithCallback(unitIds.split(",").toTypedArray(), insertUnitId, callback, 0)
    }

    fun loadAds(unitIds: String, insertUnitId: String, callback: (() -> Unit)?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // A null callback is replaced with a no-op before loading.
        RewardedAds.loadRewarded(unitIds.split(",").toTypedArray(), insertUnitId, callback ?: {})
    }

    fun refreshAds() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // Reloads both skin and sticker units without a callback, using the current preference or
        // debug ids.
        RewardedAds.loadRewarded(getStoreSkinAdUnitId().split(",").toTypedArray(), getStoreSkinInsertUnitId(), null)
        RewardedAds.loadRewarded(getStickerAdUnitId().split(",").toTypedArray(), getStickerInsertUnitId(), null)
    }

}
