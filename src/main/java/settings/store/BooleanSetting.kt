/*
 * Base for boolean settings. The stored value comes from preferences, defaulting to false. While
 * an experiment is active, the experiment's value for the same key overrides it, with the
 * preference value as the fallback.
 */
package settings.store

import com.brirevel.kb.common.statistic.StatisticEvent
import app.AppConfigHolder
import app.prefs.process.PrefUtils
import experiment.ExperimentManager

abstract class BooleanSetting {

    abstract fun getPrefKey(): String

    fun getStoredValue(): Boolean {
        return PrefUtils.getBoolean(AppConfigHolder.getApplication().getApplicationContext(), getPrefKey(), false).let {
            if (ExperimentManager.isActive()) ExperimentManager.getBoolean(getPrefKey(), it) else it
        }
    }

    abstract fun isEnabled(): Boolean

    companion object {
        @JvmStatic
        fun reportBoolean(key: String, value: Boolean) {
            // Sends statistic event 201461 carrying the key and the value as "true" or "false".
            StatisticEvent(201461).apply {
                put(value.toString(), key)
                send()
            }
        }
    }
}
