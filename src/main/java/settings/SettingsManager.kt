package settings

import app.sound.SoundPreferences
import settings.store.SettingsStore
import settings.vibrate.MmkvVibrateSetting

/**
 * Holds the MMKV-backed setting stores: the sound/music store and the vibration store, and maps
 * each switch preference key to the store that mirrors it.
 */
object SettingsManager {
    private val soundStore = SoundPreferences()
    private val vibrateStore = MmkvVibrateSetting()

    @JvmField
    val storeMap: Map<String, SettingsStore> = mapOf("sound_on" to soundStore, "vibrate_on" to vibrateStore)

    @JvmStatic
    fun getInstance(): SoundPreferences = soundStore

    @JvmStatic
    fun getSettings(): SoundPreferences = soundStore

    @JvmStatic
    fun getStore(): SoundPreferences = soundStore

    @JvmStatic
    fun getPreferences(): SoundPreferences = soundStore

    @JvmStatic
    fun getSettingsStore(): MmkvVibrateSetting = vibrateStore
}
