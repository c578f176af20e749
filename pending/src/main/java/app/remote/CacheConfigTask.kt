/*
 * Registers a stats callback under each pid, applies the cache settings found in the extras
 * bundle, and then loads ads for the pids in the given mode.
 */
package app.remote

import android.os.Bundle
import android.util.Base64
import core.AdConfig
import core.StatsDeathRecipient
import ipc.AdStatsReporter
import make.us.rich.RichService

class CacheConfigTask(
    private val callback: AdStatsReporter?,
    private val extras: Bundle,
    private val mode: Int,
    private val service: RichService,
    private val pidList: List<String>
) : Runnable {

    override fun run() {
        val bundle = extras
        val rdS = service
        val pids = pidList
        val cb = callback
        if (cb != null) {
            cb.asBinder().linkToDeath(StatsDeathRecipient(cb), 0)
            for (pid in pids) {
                AdConfig.statsCallbacks.put(pid, cb)
            }
        }
        // A missing key yields -1, so the cache size is applied only in mode 1 with a positive
        // value.
        val maxItems = bundle.getInt(
            String(Base64.decode("Y2FjaGVfc2l6ZQ==\n", 0)),
            -1
        )
        val mode1 = mode
        if (mode1 == 1 && maxItems > 0) {
            AdConfig.cacheManager().setCacheSize(maxItems, pids)
        }
        // The interval is stored for every pid even when the key is missing, in which case each
        // pid gets -1.
        val interval = bundle.getInt(
            String(Base64.decode("Y2FjaGVfdGltZQ==\n", 0)),
            -1
        )
        for (pid in pids) {
            AdConfig.cacheTimes.put(pid, interval)
        }
        AdConfig.loadAds(mode1, rdS.getApplicationContext(), pids)
    }
}
