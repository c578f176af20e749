/*
 * Holds one emoji banner's image, jump type and jump target, filled by Gson from snake_case JSON
 * keys; every field may be null.
 */
package com.brirevel.kb.inputview.convenient.emoji.emojioperation

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.brirevel.kb.annotations.NoProguard

@Keep
@NoProguard
data class EmojiBannerData(
    @SerializedName("banner_img")
    var bannerImg: String? = null,

    @SerializedName("jump_type")
    var jumpType: String? = null,

    @SerializedName("jump_url")
    var jumpUrl: String? = null,
)
