package app.promo

import adload.AdLoadCallback
import android.content.Context
import app.ads.AppLogBridge
import app.remote.CacheRequestTask
import app.remote.AdServiceClient
import listener.AdLoadListener

/**
 * Asks the ad process (the service AdServiceClient holds while bound) to load the rewarded
 * placements and the interstitial one of the store. While the process is not bound nothing loads:
 * the callers hear a failure and the reward stays locked.
 */
object RewardedAds {
    /** Loads at most cacheCount of the placements (all when cacheCount is not positive). */
    fun preloadRewarded(pids: Array<String>, listener: AdLoadListener?, cacheCount: Int, cacheTime: Int) {
        val wanted = pids.map { it.trim() }.filter { it.isNotEmpty() }
        load(if (cacheCount > 0) wanted.take(cacheCount) else wanted, listener, cacheTime)
    }

    /** Runs callback if the ad process is bound and alive; while it is not, nothing runs. */
    fun initialize(context: Context, callback: () -> Unit) {
        if (AdServiceClient.isReady()) {
            AppLogBridge.runOnMain(callback)
        }
    }

    fun loadWithCallback(pids: Array<String>, insertId: String?, callback: AdLoadCallback, cacheTime: Int) {
        val all = placements(pids, insertId)
        if (!AdServiceClient.isReady()) {
            // One failure for the request: callers retry once per failure (SkinDetailPresenter).
            callback.onAdFailed(all.firstOrNull().orEmpty(), -1)
            return
        }
        load(all, object : AdLoadListener {
            override fun onAdLoaded(sdkType: String, pid: String) = callback.onAdLoaded(pid)
            override fun onAdLoadFailed(error: Int, pid: String) = callback.onAdFailed(pid, error)
            override fun onAdRequested(pid: String) {}
        }, cacheTime)
    }

    /** Loads the placements; callback runs when one of them has loaded. */
    fun loadRewarded(pids: Array<String>, insertId: String?, callback: (() -> Unit)?) {
        load(placements(pids, insertId), object : AdLoadListener {
            override fun onAdLoaded(sdkType: String, pid: String) {
                callback?.invoke()
            }
            override fun onAdLoadFailed(error: Int, pid: String) {}
            override fun onAdRequested(pid: String) {}
        }, -1)
    }

    private fun placements(pids: Array<String>, insertId: String?): List<String> =
        (pids.toList() + listOfNotNull(insertId)).map { it.trim() }.filter { it.isNotEmpty() }

    private fun load(pids: List<String>, listener: AdLoadListener?, cacheTime: Int) {
        for (pid in pids) {
            AppLogBridge.runOnMain(CacheRequestTask(pid, listener, cacheTime))
        }
    }
}
