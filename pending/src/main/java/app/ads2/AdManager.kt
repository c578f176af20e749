/*
 * Loads Google Mobile Ads interstitial and rewarded ads, allowing at most one in-flight request
 * per ad unit id through the shared pendingAdIds set. Each load method checks that set, then asks
 * AdConfig whether the load is blocked, marks the id, starts the SDK load with an inner callback,
 * and notifies the id's listener on the main thread. The callbacks clear the mark on success or
 * failure. On a failure other than no-fill they retry through the same load method, counting
 * attempts in retryCounts, which both ad types share by ad unit id.
 */
package app.ads2

import adcontrol.AdConfig
import android.content.Context
import android.util.Base64
import app.ads.AppLogBridge
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import text.StringUtils

class AdManager : AdLoader {
    private val adConfig = AdConfig
    /**
     * Holds ids whose load is in flight. An id is added just before the SDK call and removed in
     * either callback, or when the call throws.
     */
    val pendingAdIds: MutableSet<String> by lazy { mutableSetOf<String>() }
    /**
     * Counts retries per ad unit id. Interstitial and rewarded failures for the same id share one
     * counter, and an entry is removed once retries are used up.
     */
    private val retryCounts by lazy { mutableMapOf<String, Int>() }
    /**
     * A limit of 2 allows three loads in all: the first one, then retries while the count is 0 and
     * then 1.
     */
    private val maxRetries = 2

    override fun loadInterstitial(context: Context, adUnitId: String) {
        // A second request for an id already loading returns silently, and no callback or listener
        // fires.
        if (pendingAdIds.contains(adUnitId)) return

        // A blocked interstitial just returns without telling anyone, unlike loadRewarded, which
        // calls fallbackCallback.
        if (adConfig.isLoadBlocked(2, 1, adUnitId)) {
            return
        }

        // The id is marked before the load starts, so any nested call for the same id is rejected
        // by the check above.
        pendingAdIds.add(adUnitId)

        try {
            val request = AdRequest.Builder().build()
            val callback = InterstitialCallback(context, adUnitId)
            InterstitialAd.load(context, adUnitId, request, callback)

            AppLogBridge.runOnMain {
                AdConfig.getAdListener(adUnitId)?.onRequest(
                    String(Base64.decode("QWRtb2I=\n", 0)), adUnitId
                )
            }
            AppLogBridge.forwardLog(250050, adUnitId)
        } catch (e: Exception) {
            // If building the request or starting the load throws, the mark is undone so a later
            // call can try again; the exception is swallowed.
            pendingAdIds.remove(adUnitId)
        }
    }

    override fun loadRewarded(
        context: Context,
        adUnitId: String,
        rewardType: Int,
        noFillCallback: (Int) -> Unit,
        fallbackCallback: () -> Unit,
    ) {
        if (pendingAdIds.contains(adUnitId)) return

        // A blocked rewarded load reports through fallbackCallback, and the id is never marked
        // pending.
        if (adConfig.isLoadBlocked(1, rewardType, adUnitId)) {
            fallbackCallback()
            return
        }

        pendingAdIds.add(adUnitId)
        try {
            val request = AdRequest.Builder().build()
            val callback = RewardedCallback(
                context,
                adUnitId,
                rewardType,
                noFillCallback,
                fallbackCallback
            )
            RewardedAd.load(context, adUnitId, request, callback)
            AppLogBridge.forwardLog(250050, adUnitId)

            AppLogBridge.runOnMain {
                AdConfig.getAdListener(adUnitId)?.onRequest(
                    String(Base64.decode("QWRtb2I=\n", 0)), adUnitId
                )
            }
        } catch (e: Exception) {
            pendingAdIds.remove(adUnitId)
        }
    }

    inner class InterstitialCallback(
        private val context: Context,
        private val adUnitId: String
    ) : InterstitialAdLoadCallback() {

        override fun onAdLoaded(ad: InterstitialAd) {
            // Clearing the mark lets a new load for this id go through.
            pendingAdIds.remove(adUnitId)
        }

        override fun onAdFailedToLoad(err: LoadAdError) {
            AppLogBridge.forwardLog(250052, "$adUnitId|${err.code}")
            // The mark must be cleared before the retry below, or loadInterstitial would return at
            // its duplicate check.
            pendingAdIds.remove(adUnitId)
            AppLogBridge.runOnMain {
                AdConfig.getAdListener(adUnitId)?.onFailed(
                    err.code,
                    String(Base64.decode("QWRtb2I=\n", 0)),
                    adUnitId
                )
            }

            // No-fill never retries; it reports ERROR_CODE_NO_FILL through dispatchResult at once.
            if (err.code == AdRequest.ERROR_CODE_NO_FILL) {
                AdConfig.dispatchResult(0, AdRequest.ERROR_CODE_NO_FILL, StringUtils.wrap(adUnitId))
                return
            }

            // Trace: the first failure reads 0, stores 1 and reloads; the second reads 1, stores 2
            // and reloads; the third reads 2, which is not below maxRetries, so the entry is
            // dropped and an internal error is dispatched.
            val count = retryCounts.getOrPut(adUnitId) { 0 }
            if (count < maxRetries) {
                retryCounts[adUnitId] = count + 1
                loadInterstitial(context, adUnitId)
            } else {
                retryCounts.remove(adUnitId)
                AdConfig.dispatchResult(
                    0,
                    AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    StringUtils.wrap(adUnitId)
                )
            }
        }
    }

    inner class RewardedCallback(
        private val context: Context,
        private val adUnitId: String,
        private val rewardType: Int,
        private val noFillCallback: (Int) -> Unit,
        private val fallbackCallback: () -> Unit,
    ) : RewardedAdLoadCallback() {

        override fun onAdLoaded(ad: RewardedAd) {
            pendingAdIds.remove(adUnitId)
        }

        override fun onAdFailedToLoad(err: LoadAdError) {
            // Failure handling matches InterstitialCallback, except that results go to the
            // caller's noFillCallback instead of dispatchResult.
            AppLogBridge.forwardLog(250052, "$adUnitId|${err.code}")
            pendingAdIds.remove(adUnitId)
            AppLogBridge.runOnMain {
                AdConfig.getAdListener(adUnitId)?.onFailed(
                    err.code,
                    String(Base64.decode("QWRtb2I=\n", 0)),
                    adUnitId
                )
            }

            if (err.code == AdRequest.ERROR_CODE_NO_FILL) {
                noFillCallback(AdRequest.ERROR_CODE_NO_FILL)
                return
            }

            val count = retryCounts.getOrPut(adUnitId) { 0 }
            if (count < maxRetries) {
                retryCounts[adUnitId] = count + 1
                // The retry passes the same reward type and callbacks, so the final result still
                // reaches the original caller.
                loadRewarded(context, adUnitId, rewardType, noFillCallback, fallbackCallback)
            } else {
                retryCounts.remove(adUnitId)
                // Once retries are used up the caller gets ERROR_CODE_INTERNAL_ERROR, not the last
                // err.code.
                noFillCallback(AdRequest.ERROR_CODE_INTERNAL_ERROR)
            }
        }
    }
}
