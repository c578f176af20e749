package com.brirevel.kb.minovik.cpsbudget

import app.browser.RemoteConfigStore
import com.brirevel.kb.annotations.NoProguard

/** The remote switch and quotas of the CPS diversion dialog. */
object CyriRixDialogRecorder {
    /**
     * Off unless the config turns it on. Durations are in ms: the window in which [maxShowTimes]
     * shows may happen, widened from [minDuration] to [maxDuration] when the dialog went unclicked.
     */
    @NoProguard
    class CyriRixDialogSwitch(
        val enable: Boolean = false,
        val minDuration: Long = 7 * 24 * 3600 * 1000L,
        val maxDuration: Long = 30 * 24 * 3600 * 1000L,
        val minNoClickTimes: Int = 3,
        val maxNoClickTimes: Int = 6,
        val maxShowTimes: Int = 1
    ) {
        companion object {
            const val KEY = "cps_diversion_dialog_switch"

            /** The stored remote config, or the defaults when none is stored. */
            val current: CyriRixDialogSwitch
                get() = RemoteConfigStore.getConfig(CyriRixDialogSwitch::class.java, KEY) as CyriRixDialogSwitch?
                    ?: CyriRixDialogSwitch()
        }
    }
}
