/*
 * Immutable holder for an optional list of URL strings, null unless supplied.
 */
package com.brirevel.kb.common.net

import com.brirevel.kb.annotations.NoProguard

@NoProguard
data class ReportStackConfig(val reportStackUrlList:List<String>? = null)
