/*
 * Picks the channel string the app uses. When ExperimentManager reports MMKV enabled and the
 * stored flag is on, a channel kept in that store wins, and an empty one is filled from the
 * shared-preference value. Otherwise the shared-preference value passes through unchanged. The
 * flag is read once, at construction, and reported then.
 */
package app.channel

import android.text.TextUtils
import experiment.ExperimentManager
import com.brirevel.kb.common.statistic.StatisticEvent
import settings.store.BooleanSetting

class ChannelStatus : BooleanSetting() {

    private val key = "key_mmkv_channel_enable_flag"

    private val enabled = getStoredValue()

    init {
        BooleanSetting.reportBoolean("ChannelStatus",enabled)
    }

    override fun getPrefKey(): String {
        return key
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    fun resolveChannel(channelFromSp: String): String {
        if (!ExperimentManager.isMmkvEnabled() || !enabled) {
            return channelFromSp
        }

        val channelFromMmkv = ExperimentManager.getString("key_channel") ?: ""

        // Both values are reported before choosing, including an empty MMKV value.
        StatisticEvent(201463).apply {
            put(channelFromMmkv, "channelFromMMKV")
            put(channelFromSp, "channelFromSP")
            send()
        }

        return if (TextUtils.isEmpty(channelFromMmkv)) {
            ExperimentManager.putString("key_channel", channelFromSp)
            channelFromSp
        } else {
            channelFromMmkv
        }
    }
}
