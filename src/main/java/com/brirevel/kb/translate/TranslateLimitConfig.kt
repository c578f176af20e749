/*
 * Translation limit setting, disabled by default with count 10.
 */
package com.brirevel.kb.translate

import com.brirevel.kb.annotations.NoProguard

@NoProguard
data class TranslateLimitConfig(
    val enable: Boolean = false,
    val count: Int = 10
)
