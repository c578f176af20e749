/*
 * Tracks one scene's panel display count and its last display time in epoch milliseconds.
 */
package com.brirevel.kb.minovik.business

import androidx.annotation.Keep
import com.brirevel.kb.annotations.NoProguard

@Keep
@NoProguard
data class PanelShownState(
    val scene: String = "",
    val shownTimes: Int = 0,
    val lastShowTime: Long = 0L
)
