package com.brirevel.kb.skins.content.itemdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One skin of the store as the skin list server sends it (read with Gson) and as the screens hand
 * it on in the "skin_bean" extra.
 */
public class SkinItem {
    public String id;
    public String title;
    @SerializedName("package")
    public String packageX;
    public String category;
    public String productId;
    public String productPrice;
    /** Where the user found the skin (list, banner, theme-relate ...), for the statistics. */
    public String source;
    /** A locked skin is unlocked by watching a reward video. */
    public boolean lock;
    /** The title in other languages, picked by the current language. */
    public List<TitleLang> titleLangs = new ArrayList<>();

    public static class TitleLang {
        public String lang;
        public String name;
    }

    /** The source as the statistics log it: the given one, or "list" when none was set. */
    public static String createSource(String source) {
        return TextUtils.isEmpty(source) ? "list" : source;
    }
}
