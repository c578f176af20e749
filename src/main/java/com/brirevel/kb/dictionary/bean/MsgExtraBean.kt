package com.brirevel.kb.dictionary.bean

/**
 * Stored (as JSON, under "key_load_extra_dict_" + main locale) by the server message that asks to
 * load a second locale's dictionary beside the main one.
 */
data class MsgExtraBean(
    val isOpen: Boolean = false,
    val mainLocale: String = "",
    val extraLocale: String = "",
)
