/*
 * Show-count limits and icon address for the search icon, with defaults for omitted fields.
 */
package com.brirevel.kb.inputview.candidate.search

import com.brirevel.kb.annotations.NoProguard

@NoProguard
data class SearchIconInfo(
    val totalShowCount: Int = 9, //搜索图标总展示次数
    val startShowCount: Int = 6,
    val maxShowCountToday: Int = 3, //每日最大展示次数
    val iconUrl: String = "" //搜索图标地址
)
