/*
 * Stores the top-apps feature's local bookkeeping as one JSON string in preferences: per-scene
 * panel display counters, the native ranking's start time and the last panel shown. Each updater
 * reads the whole record through getLocalState, changes one part by copying, and writes the whole
 * record back through saveLocalState. Fields an updater doesn't touch are kept as they were.
 */
package com.brirevel.kb.minovik.business

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.brirevel.kb.annotations.NoProguard
import keys.PrefKeys
import app.prefs.process.PrefUtils
import report.ErrorReporter

@Keep
@NoProguard
data class TopAppsLocalState(
    val panelShownState: List<PanelShownState> = emptyList(),
    val configStartTime: Long = 0L,
    val lastShownPanel: String = "keyboard_rank"
) {

    companion object {

        @JvmStatic
        fun saveLocalState(context: Context, state: TopAppsLocalState) {
            // The whole state, list included, is serialized to one string under the fixed key that
            // getLocalState reads back.
            val json = Gson().toJson(state)
            PrefUtils.saveString(context, "key_top_apps_rank_feature_local_state", json)
        }

        @JvmStatic
        fun getLocalState(context: Context): TopAppsLocalState {
            val localStateJson = PrefUtils.getString(
                context,
                PrefKeys.DEFAULT_PREF_NAME,
                "key_top_apps_rank_feature_local_state",
                ""
            )
            // A missing or empty value means nothing was saved yet, so the defaults apply: no
            // scenes, start time 0 and last panel keyboard_rank.
            return if (localStateJson.isNullOrEmpty()) {
                TopAppsLocalState()
            } else {
                try {
                    Gson().fromJson(localStateJson, TopAppsLocalState::class.java)
                } catch (e: Exception) {
                    // Unparsable JSON is reported and replaced by defaults instead of being
                    // thrown, and the stored value stays as it is until the next save overwrites
                    // it.
                    ErrorReporter.report("com/brirevel/kb/minovik/business/TopAppsLocalState\$Companion", "getLocalState", e)
                    TopAppsLocalState()
                }
            }
        }

        @JvmStatic
        fun getPanelShownState(context: Context, scene: String): PanelShownState {
            val currentState = getLocalState(context)
            // An unknown scene gets a zeroed record with an empty scene name, never null.
            return currentState.panelShownState.find { it.scene == scene } ?: PanelShownState()
        }

        @JvmStatic
        fun getLastShownPanel(context: Context): String {
            return getLocalState(context).lastShownPanel
        }

        @JvmStatic
        fun saveConfigStartTime(context: Context, startTime: Long) {
            val currentState = getLocalState(context)
            // A stored 0 means no start time yet; once a time is set, later calls leave it alone,
            // so the first stamp wins.
            if (currentState.configStartTime == 0L) {
                val updatedState = getLocalState(context).copy(configStartTime = startTime)
                saveLocalState(context, updatedState)
            }
        }

        // Resets the counters of the given scene but keeps its entry.
        @JvmStatic
        fun clearNativePanelShownState(context: Context, scene: String) {
            val currentState = getLocalState(context)
            val mutableList = currentState.panelShownState.toMutableList()
            val existingIndex = mutableList.indexOfFirst { it.scene == scene }
            // A scene without an entry stays absent, yet the state is still written back.
            if (existingIndex != -1) {
                val updatedItem = mutableList[existingIndex].copy(
                    shownTimes = 0,
                    lastShowTime = 0L
                )
                mutableList[existingIndex] = updatedItem
            }
            val updatedState = currentState.copy(panelShownState = mutableList)
            saveLocalState(context, updatedState)
        }

        @JvmStatic
        fun updateNativePanelShownState(context: Context, scene: String) {
            val currentState = getLocalState(context)
            val mutableList = currentState.panelShownState.toMutableList()
            val existingIndex = mutableList.indexOfFirst { it.scene == scene }
            // For example, an entry with shownTimes 2 becomes 3, and its lastShowTime moves to the
            // current time.
            if (existingIndex != -1) {
                val updatedItem = mutableList[existingIndex].copy(
                    shownTimes = mutableList[existingIndex].shownTimes + 1,
                    lastShowTime = System.currentTimeMillis()
                )
                mutableList[existingIndex] = updatedItem
            } else {
                // A scene's first display appends a new entry starting at 1, so this method never
                // adds a second entry for a scene it already finds.
                mutableList.add(
                    PanelShownState(
                        scene = scene,
                        shownTimes = 1,
                        lastShowTime = System.currentTimeMillis()
                    )
                )
            }
            val updatedState = currentState.copy(panelShownState = mutableList)
            saveLocalState(context, updatedState)
        }

        @JvmStatic
        fun updateLastShownPanel(context: Context, panel: String) {
            val currentState = getLocalState(context)
            // Only the panel name changes; the counters and start time carry over through the
            // copy.
            val updatedState = currentState.copy(lastShownPanel = panel)
            saveLocalState(context, updatedState)
        }
    }
}
