/*
 * Gated experiment-backed storage. Reads and writes reach ExperimentManager only while an
 * experiment is active and this store's name is enabled in ExperimentGroups. Otherwise reads
 * return the caller's default and writes are dropped. Subclasses supply the name and the switch
 * handling.
 */
package settings.store

import experiment.ExperimentGroups
import experiment.ExperimentManager
import storage.MMKVCallbackHolder

abstract class SettingsStore {

    abstract fun getStoreName(): String
    abstract fun onSwitchChanged(switchValue: Boolean)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val value = if (ExperimentManager.isActive() && ExperimentGroups.isEnabled(getStoreName())) ExperimentManager.getBoolean(key, defaultValue) else defaultValue
        return value
    }

    fun putBoolean(key: String, value: Boolean) {
        // Booleans and ints both go to the experiment store.
        if (ExperimentManager.isActive() && ExperimentGroups.isEnabled(getStoreName())) ExperimentManager.putBoolean(key, value)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        val value = if (ExperimentManager.isActive() && ExperimentGroups.isEnabled(getStoreName())) {
            ExperimentManager.getInt(key, defaultValue)
        } else defaultValue
        return value
    }

    /**
     * The value comes before the key here, which is the reverse of putBoolean.
     */
    fun putInt(value: Int, key: String) {
        if (ExperimentManager.isActive() && ExperimentGroups.isEnabled(getStoreName())) {
            ExperimentManager.putInt(key, value)
            // Keys in the watched set notify their listeners after a write
            val watchedKeys = MMKVCallbackHolder.watchedKeys
            // Only int writes notify listeners, and only after the write, so listeners read the
            // new value. putBoolean never notifies.
            if (watchedKeys.contains(key)) {
                MMKVCallbackHolder.notifyKeyChanged(key)
            }
        }
    }

    abstract fun getSwitchValue(defaultValue: Boolean): Boolean
}
