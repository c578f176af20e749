package com.brirevel.kb.inputview.convenient.aa

import com.brirevel.kb.annotations.NoProguard

/**
 * One text-art ("AA") entry: its text, whether it is a multi-line art piece, and the
 * comma-separated words it is predicted for.
 */
@NoProguard
data class AABean(
    val text: String = "",
    val isTextArt: Boolean = false,
    val predictTag: String = ""
)
