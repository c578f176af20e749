package com.brirevel.kb.inputview.valmevo.globalsearch.data

/**
 * One app of the global search answer (read by Gson): the package to open (in the profile of
 * accountId), how it shows (title, icon, prefix), its offer type ("1" sorts first) and the
 * tracking urls and click id reported when it is opened.
 */
data class OnlineApp(
    var pkg: String = "",
    var accountId: String = "",
    var title: String = "",
    var icon: String = "",
    var prefix: String = "",
    var offerType: String = "",
    var clickId: String = "",
    var clickUrls: List<String> = emptyList(),
    var impressionUrls: List<String> = emptyList(),
    var fillUrl: List<String> = emptyList(),
    var jUrls: List<String> = emptyList(),
    var sUrls: List<String> = emptyList(),
    var tUrls: List<String> = emptyList(),
)
