package com.brirevel.kb.minovik.cpsbudget

import com.brirevel.kb.annotations.NoProguard

/** The CPS diversion dialog's server data: the platforms it leads to and the apps it stays out of. */
@NoProguard
class CyriRixDialogData(
    val platformConfig: List<CyriRixPlatformConfig>? = null,
    val sceneRestrict: List<String>? = null
)
