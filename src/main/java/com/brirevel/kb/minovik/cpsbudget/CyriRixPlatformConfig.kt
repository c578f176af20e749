package com.brirevel.kb.minovik.cpsbudget

import com.brirevel.kb.annotations.NoProguard

/** One platform of the CPS diversion dialog, named by its app's package. */
@NoProguard
class CyriRixPlatformConfig(val platformName: String? = null)
