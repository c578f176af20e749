package com.brirevel.kb.minovik.business.model

/**
 * One sponsored row of the in-keyboard search panel, as the search-ad server sends it (read with
 * Gson from KEY_SEARCH_AD_DATA). Rows sharing a position rotate through KBSearchAdManager.
 */
data class SearchAdModel(
    val id: String? = null,
    val position: Int = 0,
    val iconUrl: String? = null,
    val contentText: String? = null,
    val contentImg: String? = null,
)
