/*
 * A Kotlin no-argument function that triggers the sticker ad preload in StoreVideoUtils and
 * returns null.
 */
package com.brirevel.kb.skins.home.sticker;

import app.promo.StoreVideoUtils;
import app.skin.theme.PlaceholderColors;

import kotlin.jvm.functions.Function0;

public final class PreloadStickerAdsFunction implements Function0 {

    @Override
    public final Object invoke() {
        int[] placeholderColors = PlaceholderColors.itemPlaceholderColors;
        StoreVideoUtils.INSTANCE.preloadStickerAds();
        return null;
    }
}
