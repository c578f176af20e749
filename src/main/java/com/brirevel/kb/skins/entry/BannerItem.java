/*
 * Gson-mapped banner entry: JSON "jump_url" fills jumpUrl, and @Keep preserves the fields for
 * reflection.
 */
package com.brirevel.kb.skins.entry;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BannerItem {
    public int id;
    public String title;
    public String banner;
    @SerializedName("jump_url")
    public String jumpUrl;
}
