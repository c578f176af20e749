package com.brirevel.kb.skins.content.itemdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker pack of the store as the sticker list server sends it (read with Gson) and as the
 * screens hand it on in the "data" extra.
 */
public class StickerItem {
    public String id;
    public String title;
    @SerializedName("package")
    public String packageX;
    /** Where the user found the pack (sticker list, operation ...), for the statistics. */
    public String source;
    /** A locked pack is unlocked by watching a reward video. */
    public boolean lock;
    public String previewUrl;
    /** 0: the pack is offered on Google Play; otherwise it is downloaded from packageUrl. */
    public int location;
    public String packageUrl;
    public String packageMd5;
    /** The zip with the pack's sticker previews the detail screen shows. */
    public String detailUrl;
    public String detailMd5;
    /** The title in other languages, picked by the current language. */
    public List<StickerTitleLangItem> titleLang = new ArrayList<>();

    /** The source as the statistics log it: the given one, or "list" when none was set. */
    public static String createSource(String source) {
        return SkinItem.createSource(source);
    }
}
