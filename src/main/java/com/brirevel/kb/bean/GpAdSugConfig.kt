package com.brirevel.kb.bean

/**
 * Server switch "key_req_gp_sug_api" (read with Gson): the store-ad suggestions show in the listed
 * packages, for the listed keyboard languages, once the app is installed newUserBan days.
 */
data class GpAdSugConfig(
    val newUserBan: Int = 0,
    val pkgName: MutableList<String> = mutableListOf(),
    val includeLang: MutableList<String> = mutableListOf(),
)
