package com.brirevel.kb.minovik.cpsbudget

import app.App
import app.prefs.process.PrefUtils
import com.google.gson.Gson
import cps.CpsEligibility
import keys.PrefKeys
import report.ErrorReporter

/** The CPS bubble config cached by LoadCpsBubbleTask, and whether the bubble may run. */
object CyriRixBubbleManager {
    private var cachedJson: String? = null
    private var cachedData: CyriRixBubbleData? = null

    @JvmStatic
    fun getBubbleData(): CyriRixBubbleData? {
        val json = PrefUtils.getString(App.getInstance(), PrefKeys.prefFile, "key_cps_diversion_bubble_data", "")
        if (json != cachedJson) {
            cachedJson = json
            cachedData = try {
                if (json.isEmpty()) null else Gson().fromJson(json, CyriRixBubbleData::class.java)
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/minovik/cpsbudget/CyriRixBubbleManager", "getBubbleData", e)
                null
            }
        }
        return cachedData
    }

    /** The user is eligible for CPS and a bubble config is at hand. */
    @JvmStatic
    fun isEnabled(): Boolean = CpsEligibility.isEnabled() && getBubbleData() != null

    /** The user is eligible for CPS, so the config may be fetched (the first fetch finds none cached). */
    @JvmStatic
    fun isBubbleEnabled(): Boolean = CpsEligibility.isEnabled()
}
