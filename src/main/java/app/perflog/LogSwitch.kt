/*
 * Decides whether performance logging is on. The preference, which defaults to the flavor's
 * HAWK_LOG_SWITCH, is read once and cached; calling fetchLogSwitch directly rereads and recaches
 * it.
 */
package app.perflog

import android.content.Context
import app.prefs.process.PrefUtils
import com.config.AppFlavorConfig

/**
 * APP性能日志开关
 */
object LogSwitch {

    @JvmField
    var cachedSwitch: Boolean? = null

    @JvmStatic
    fun fetchLogSwitch(context: Context): Boolean {
        val enabled = PrefUtils.getBoolean(
            context, "key_performance_log_switch",
            AppFlavorConfig.HAWK_LOG_SWITCH
        )
        cachedSwitch = enabled
        return enabled
    }

    @JvmStatic
    fun isLogEnabled(context: Context): Boolean {
        val localSwitch = cachedSwitch
        return localSwitch ?: fetchLogSwitch(context)
    }
}
