package debug

import android.content.Context
import app.debug.DebugSwitchMap
import app.prefs.process.PrefUtils
import appcontext.AppContextHolder

/**
 * Named debug switches. DebugReceiver.applyDebugSwitch saves a switch under the preference key
 * DebugSwitchMap gives for its name; a name without a mapping is its own key.
 */
object DebugFlags {

    @JvmField
    val instance: DebugFlags = this

    @JvmField
    val config: DebugFlags = this

    /** The developer mode switch. */
    val enabled: Boolean
        get() = isEnabled()

    @JvmStatic
    fun isEnabled(): Boolean = isEnabled("developer_mode")

    @JvmStatic
    fun isEnabled(name: String): Boolean {
        val context = AppContextHolder.get() ?: return false
        val key = DebugSwitchMap.switchMap[name] as String? ?: name
        return PrefUtils.getBoolean(context, key, false)
    }

    @JvmStatic
    fun isDebugEnabled(name: String): Boolean = isEnabled(name)

    /** Turns the named flag on. */
    @JvmStatic
    fun recordFlag(context: Context, name: String) {
        PrefUtils.putBoolean(context, DebugSwitchMap.switchMap[name] as String? ?: name, true)
    }
}
