/*
 * Holds a scene name and a count, nested in the top-apps feature config's scene list.
 */
package com.brirevel.kb.minovik.business

import androidx.annotation.Keep
import com.brirevel.kb.annotations.NoProguard

@Keep
@NoProguard
data class NativeRankDisplayScene(
    val scene: String = "",
    val count: Int = 0
)
