package com.brirevel.kb.skins.content.itemdata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One page of a skin list as the server sends it: the skins and the number of pages. */
public class SkinRankingItem {
    public List<SkinItem> list = new ArrayList<>();
    @SerializedName("total_page")
    public int totalPage;
}
