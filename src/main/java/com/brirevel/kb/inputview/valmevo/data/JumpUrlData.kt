/*
 * Holds the suggestion response fields that Gson maps from offer_title, category and jurl;
 * JumpUrlFetcher reads only jumpUrl.
 */
package com.brirevel.kb.inputview.valmevo.data

import com.google.gson.annotations.SerializedName
import com.brirevel.kb.annotations.NoProguard

@NoProguard
data class JumpUrlData(
    @SerializedName("offer_title") val offerTitle: String,
    @SerializedName("category") val category: String,
    @SerializedName("jurl") val jumpUrl: String,
)
