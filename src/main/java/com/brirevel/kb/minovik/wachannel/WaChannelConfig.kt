package com.brirevel.kb.minovik.wachannel

import app.App
import app.prefs.process.PrefUtils
import com.google.gson.Gson
import keys.PrefKeys
import report.ErrorReporter
import java.util.TimeZone

/** The WhatsApp channel bubble's counters, stored as JSON in the main prefs file. */
object WaChannelConfig {
    const val MAX_SHOW_TIMES = 6
    const val MAX_SHOW_TODAY = 1
    private const val KEY = "key_wa_channel_bubble_config"

    @JvmField
    val gson = Gson()

    @JvmStatic
    val config: WaChannelState
        get() {
            val json = PrefUtils.getString(App.getInstance(), PrefKeys.prefFile, KEY, "")
            if (json.isNullOrEmpty()) return WaChannelState()
            return try {
                gson.fromJson(json, WaChannelState::class.java) ?: WaChannelState()
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/minovik/wachannel/WaChannelConfig", "getConfig", e)
                WaChannelState()
            }
        }

    private fun save(state: WaChannelState) {
        PrefUtils.putString(App.getInstance(), PrefKeys.prefFile, KEY, gson.toJson(state))
    }

    /** The local day number, so the daily count starts again at midnight. */
    @JvmStatic
    fun today(): Long {
        val now = System.currentTimeMillis()
        return (now + TimeZone.getDefault().getOffset(now)) / 86_400_000L
    }

    /** The keyboard came up in WhatsApp now. */
    @JvmStatic
    fun recordPullUp() {
        val state = config
        state.pullUpKbdInWa++
        state.pullUpKbdInSceneTime = System.currentTimeMillis()
        save(state)
    }

    /** The bubble was shown once more, in all and today. */
    @JvmStatic
    fun recordShow() {
        val state = config
        state.showTimesToday = state.getShowTimesToday() + 1
        state.showDay = today()
        state.showTimes++
        save(state)
    }

    @JvmStatic
    fun recordClick() {
        val state = config
        state.hasClicked = true
        save(state)
    }
}
