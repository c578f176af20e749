/*
 * Decides when a TinyCloudFetchTask runs and whether a config counts as fetched, both from values
 * kept in PrefUtils. checkAndFetch submits the task to TaskExecutor once the stored repeat time
 * has passed since the stored fetch time. isRpFetched logs and returns whether a config has a
 * nonzero stored time, a set fetched flag and a recent interface update time.
 */
package app.cloud

import app.App
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.DebugConfig
import app.prefs.process.PrefUtils
import app.util.TaskExecutor
import kotlin.math.abs

object TinyCloudScheduler {
    @JvmField
    var repeatInterval: Long = 24 * 60 * 60 * 1000L

    @JvmStatic
    fun checkAndFetch() {
        val now = System.currentTimeMillis()
        val lastFetchTime: Long = PrefUtils.getLong(0L, App.getInstance(), "key_tiny_cloud_schedule_fetch_time")
        val repeatTime: Long = PrefUtils.getLong(repeatInterval, App.getInstance(), "key_tiny_cloud_schedule_repeat_time")
        // With no stored fetch time the default of 0 makes any current time exceed a day, so the
        // first call fetches. Against a 24 hour repeat time, a fetch 25 hours ago triggers and one
        // 23 hours ago does not. abs makes a stored time that far in the future trigger too.
        val shouldFetch = abs(now - lastFetchTime) > repeatTime
        if (DebugConfig.DEBUG) {
            System.currentTimeMillis()
            PrefUtils.getLong(0L, App.getInstance(), "key_tiny_cloud_schedule_fetch_time")
            PrefUtils.getLong(repeatInterval, App.getInstance(), "key_tiny_cloud_schedule_repeat_time")
        }
        if (shouldFetch) {
            TaskExecutor.submit(TinyCloudFetchTask())
        }
    }

    @JvmStatic
    fun isRpFetched(config: String): Boolean {
        var isUsed = false
        var isWorking = false
        if (DebugConfig.DEBUG) {
            PrefUtils.getBoolean(App.getInstance(), "key_tiny_cloud_rp_is_fetch_$config", false)
        }
        val storedVersion: Long = PrefUtils.getLong(0L, App.getInstance(), "key_tiny_cloud_rp_time$config")
        // A stored time of 0, the default, means the config never counts, whatever the flag says.
        if (storedVersion != 0L) {
            isUsed = PrefUtils.getBoolean(App.getInstance(), "key_tiny_cloud_rp_is_fetch_$config", false)
            if (isUsed) {
                // Only counts when the interface update time lies within 7 days of now
                val updateTime = PrefUtils.getLong(System.currentTimeMillis(), App.getInstance(),"key_tiny_cloud_interface_update_time$config")
                isUsed = Math.abs(updateTime -
                        System.currentTimeMillis()) <= 7*24*60*60*1000
                isWorking = isUsed
            }
        }
        EventLogger.log(
            201130,
            "c:" + config + "|iUC" + isUsed + "|iWC" + isWorking
        )
        return isUsed
    }
}
