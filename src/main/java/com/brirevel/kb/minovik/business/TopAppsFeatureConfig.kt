/*
 * Reads the top-apps feature's remote switch config and falls back to an all-default instance when
 * none is found. Reading it while both the feature switch and native ranking are on also records
 * the local start time of the native ranking's display window.
 */
package com.brirevel.kb.minovik.business

import androidx.annotation.Keep
import com.brirevel.kb.annotations.NoProguard
import app.App
import app.SwitchConfigs

@Keep
@NoProguard
data class TopAppsFeatureConfig(
    val switch: Boolean = false,
    val guideBubbleSwitch: Boolean = false,
    val nativeRankEnable: Boolean = false,
    val countryAndKbLangList: List<String> = listOf("ID:in", "ID:en", "IN:en", "RU:ru", "RU:en"),
    val nativeRankDisplayDays: Int = 7,
    val nativeRankDisplayScene: List<NativeRankDisplayScene> = emptyList()
) {
    companion object {
        @JvmStatic
        fun getConfig(): TopAppsFeatureConfig {
            val config = SwitchConfigs.getObjectValue(
                TopAppsFeatureConfig::class.java,
                "message_top_apps_config",
            )
            // The native ranking's display window starts the first time its config is found on.
            if (config != null && config.switch && config.nativeRankEnable) {
                TopAppsLocalState.saveConfigStartTime(App.getInstance(), System.currentTimeMillis())
            }
            // A null config yields the defaults, so the switch, guide bubble and native ranking
            // all read as off.
            return config ?: TopAppsFeatureConfig()
        }
    }
}
