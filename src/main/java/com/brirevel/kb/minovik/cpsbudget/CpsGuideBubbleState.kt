package com.brirevel.kb.minovik.cpsbudget

import com.google.gson.Gson

/**
 * Saved state of the CPS shopping guide: where the guide is (bubble shown, dismissed, entry icon
 * on the toolbar), when the entry appeared, and the recent shopping-app visits that trigger it.
 */
data class CpsGuideBubbleState(
    val guideState: GuideState = GuideState.NONE,
    val isEntryShown: Boolean = false,
    val entryShowTime: Long = 0L,
    val ecommerceTrigger: EcommerceTrigger = EcommerceTrigger(),
) {
    enum class GuideState { NONE, SHOW_BUBBLE, BUBBLE_DISMISS, SHOW_ENTRY }

    /** SEARCH: an app whose search box gets the tips bubble; NON_SEARCH: any other editor. */
    enum class SceneType { SEARCH, NON_SEARCH }

    /** One visit to a shopping platform's app. */
    data class Trigger(val platformName: String = "", val time: Long = 0L)

    /**
     * recentEcommerceTriggers: latest first. bubbleShownState: timing slot -> time a bubble was
     * shown in it.
     */
    data class EcommerceTrigger(
        val recentEcommerceTriggers: List<Trigger> = emptyList(),
        val bubbleShownState: Map<String, Long> = emptyMap(),
    )

    fun toJsonString(): String = Gson().toJson(this)
}
