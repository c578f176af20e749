package com.brirevel.kb.minovik.cpsbudget

/** Where the CPS entry leads for one platform: its icon, the page or deeplink, and a label. */
data class CyriRixJumpInfo(
    val id: String? = null,
    val platformName: String? = null,
    val icon: String? = null,
    val detail: String? = null,
    val deeplink: String? = null,
)
