package com.brirevel.kb.minovik.cpsbudget

/**
 * The CPS bubble config from the server (cached under key_cps_diversion_bubble_data):
 * shopping-platform packages that count as visits, apps whose search box gets the tips bubble,
 * apps that never get a bubble, and the jump info of each platform.
 */
data class CyriRixBubbleData(
    val platformPkgs: Map<String, String>? = null,
    val searchBubblePkgs: List<String>? = null,
    val restrictBubblePkgs: List<String>? = null,
    val jumpInfos: List<CyriRixJumpInfo>? = null,
)
