package com.brirevel.kb.translate.request

import com.brirevel.kb.annotations.NoProguard

/** One language the translate service offers: the name shown in the picker and the code sent with a request. */
@NoProguard
data class TranslateSupportLangBean(
    val name: String = "",
    val code: String = ""
)
