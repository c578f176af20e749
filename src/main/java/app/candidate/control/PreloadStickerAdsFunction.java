/*
 * Kotlin zero-argument function that, when invoked, starts sticker ad preloading through the
 * shared store video utility and returns null.
 */
package app.candidate.control;

import app.promo.StoreVideoUtils;

import kotlin.jvm.functions.Function0;

public final class PreloadStickerAdsFunction implements Function0 {

    public PreloadStickerAdsFunction() {}

    @Override
    public final Object invoke() {
        StoreVideoUtils.INSTANCE.preloadStickerAds();
        return null;
    }
}
