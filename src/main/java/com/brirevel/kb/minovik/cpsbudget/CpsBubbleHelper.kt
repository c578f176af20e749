package com.brirevel.kb.minovik.cpsbudget

import android.content.Context
import app.App
import app.prefs.process.PrefUtils
import com.google.gson.Gson
import keys.PrefKeys
import report.ErrorReporter

/**
 * Drives the CPS shopping guide on the toolbar: which scene the editor is, which timing slot the
 * latest shopping visit falls in, which platform's jump info to offer, and the entry icon's life.
 * The state is kept in bubbleState and saved as JSON under "cps_bubble_state".
 */
object CpsBubbleHelper {
    private const val KEY_STATE = "cps_bubble_state"
    private const val DAY = 24 * 60 * 60 * 1000L
    /** The toolbar entry stays this long after it first appeared. */
    const val ENTRY_DURATION = DAY

    @JvmField
    val gson = Gson()

    @JvmStatic
    var bubbleState: CpsGuideBubbleState = loadState()

    private fun loadState(): CpsGuideBubbleState {
        val json = PrefUtils.getString(App.getInstance(), PrefKeys.prefFile, KEY_STATE, "")
        return try {
            if (json.isEmpty()) CpsGuideBubbleState() else gson.fromJson(json, CpsGuideBubbleState::class.java)
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/minovik/cpsbudget/CpsBubbleHelper", "loadState", e)
            CpsGuideBubbleState()
        }
    }

    @JvmStatic
    fun saveState(context: Context) {
        PrefUtils.putString(context, KEY_STATE, gson.toJson(bubbleState))
    }

    /** The editor's scene, and whether a bubble may show there at all (restricted apps: no). */
    @JvmStatic
    fun checkScene(packageName: String?): Pair<CpsGuideBubbleState.SceneType, Boolean> {
        val data = CyriRixBubbleManager.getBubbleData()
        if (packageName != null && data?.restrictBubblePkgs?.contains(packageName) == true) {
            return Pair(CpsGuideBubbleState.SceneType.NON_SEARCH, false)
        }
        val search = packageName != null && data?.searchBubblePkgs?.contains(packageName) == true
        val scene = if (search) CpsGuideBubbleState.SceneType.SEARCH else CpsGuideBubbleState.SceneType.NON_SEARCH
        return Pair(scene, data != null)
    }

    /**
     * The keyboard came up in packageName: when that is a configured platform's app, the visit is
     * put first in the recent visits (replacing that platform's older one) and saved.
     */
    @JvmStatic
    fun recordVisit(packageName: String?) {
        val platform = CyriRixBubbleManager.getBubbleData()?.platformPkgs?.entries
            ?.firstOrNull { it.value == packageName }?.key ?: return
        val visits = listOf(CpsGuideBubbleState.Trigger(platform, System.currentTimeMillis())) +
            bubbleState.ecommerceTrigger.recentEcommerceTriggers.filter { it.platformName != platform }
        bubbleState = bubbleState.copy(ecommerceTrigger = bubbleState.ecommerceTrigger.copy(recentEcommerceTriggers = visits))
        saveState(App.getInstance())
    }

    /** The config offers at least one jump target. */
    @JvmStatic
    fun isGuideAvailable(): Boolean = !CyriRixBubbleManager.getBubbleData()?.jumpInfos.isNullOrEmpty()

    /**
     * The timing slot of the latest shopping visit: "day1" within a day, "day3" within three days;
     * false past that.
     */
    @JvmStatic
    fun checkTiming(now: Long): Pair<String, Boolean> {
        val latest = bubbleState.ecommerceTrigger.recentEcommerceTriggers.maxOfOrNull { it.time }
            ?: return Pair("", false)
        val elapsed = now - latest
        return when {
            elapsed in 0 until DAY -> Pair("day1", true)
            elapsed in DAY until 3 * DAY -> Pair("day3", true)
            else -> Pair("", false)
        }
    }

    /**
     * The platform of the latest visit and its jump info; null without visits. forBubble also
     * records the slot as shown, so each slot shows one bubble.
     */
    @JvmStatic
    fun pickJumpInfo(forBubble: Boolean): Pair<String, CyriRixJumpInfo?>? {
        val trigger = bubbleState.ecommerceTrigger.recentEcommerceTriggers.maxByOrNull { it.time } ?: return null
        val info = CyriRixBubbleManager.getBubbleData()?.jumpInfos?.firstOrNull { it.platformName == trigger.platformName }
        if (forBubble && info != null) {
            val timing = checkTiming(System.currentTimeMillis())
            if (timing.second) {
                val shown = bubbleState.ecommerceTrigger.bubbleShownState + (timing.first to System.currentTimeMillis())
                bubbleState = bubbleState.copy(
                    guideState = CpsGuideBubbleState.GuideState.SHOW_BUBBLE,
                    ecommerceTrigger = bubbleState.ecommerceTrigger.copy(bubbleShownState = shown)
                )
                saveState(App.getInstance())
            }
        }
        return Pair(trigger.platformName, info)
    }

    @JvmStatic
    fun isEntryExpired(): Boolean =
        bubbleState.isEntryShown && System.currentTimeMillis() - bubbleState.entryShowTime > ENTRY_DURATION

    @JvmStatic
    fun isEntryShowing(): Boolean = bubbleState.isEntryShown && !isEntryExpired()

    /** Drops the entry and the visits that led to it, saves, then runs onCleared. */
    @JvmStatic
    fun clearEntry(onCleared: Function0<*>) {
        bubbleState = CpsGuideBubbleState()
        saveState(App.getInstance())
        onCleared.invoke()
    }
}
