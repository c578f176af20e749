package app.predict.sticker

import app.promo.RewardItem
import app.promo.RewardUnlockHelper
import app.promo.StoreVideoUtils

/** A watched sticker video uses up its cached ad: loads the next one for the following unlock. */
class StickerRewardListener : RewardUnlockHelper.Callback {
    override fun onRewarded(item: RewardItem) {
        StoreVideoUtils.preloadStickerAds()
    }
}
