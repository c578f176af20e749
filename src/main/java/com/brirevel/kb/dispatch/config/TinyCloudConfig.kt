package com.brirevel.kb.dispatch.config

/** The tiny-cloud server's answer: errno 0 on success, and the version of each config. */
data class TinyCloudConfig(
    val errno: Int = -1,
    val data: List<TinyCloudData>? = null
)

/** One config's name and its current version on the server. */
data class TinyCloudData(
    val config: String? = null,
    val ver: Long = 0L
)
