package com.brirevel.kb.predict

/**
 * One sticker of the predict config: its type (1 is an image sticker that is preloaded), its
 * picture URL and the comma-separated words it is predicted for.
 */
data class PredictItem(
    val type: Int = 0,
    val url: String? = null,
    val tag: String? = null
)
