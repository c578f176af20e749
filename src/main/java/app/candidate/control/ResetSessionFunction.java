package app.candidate.control;

import app.promo.StoreVideoUtils;

import kotlin.jvm.functions.Function0;

/**
 * Preloads sticker ads when invoked and returns null.
 */
public final class ResetSessionFunction implements Function0 {

    public ResetSessionFunction() {}

    @Override
    public final Object invoke() {
        StoreVideoUtils.INSTANCE.preloadStickerAds();
        return null;
    }
}
