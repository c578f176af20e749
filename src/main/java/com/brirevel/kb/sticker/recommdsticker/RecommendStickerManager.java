package com.brirevel.kb.sticker.recommdsticker;

import android.text.TextUtils;

import recommend.RecommendItem;

/** The sticker pack the server recommends now, if any. */
public final class RecommendStickerManager {
    private static final RecommendStickerManager INSTANCE = new RecommendStickerManager();

    public RecommendItem recommendItem;

    private RecommendStickerManager() {
    }

    public static RecommendStickerManager getInstance() {
        return INSTANCE;
    }

    /** True while a recommendation with an id is there. */
    public boolean hasNewRecommend() {
        return recommendItem != null && !TextUtils.isEmpty(recommendItem.getId());
    }
}
