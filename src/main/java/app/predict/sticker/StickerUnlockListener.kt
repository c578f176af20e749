package app.predict.sticker

import app.promo.RewardItem
import app.promo.RewardUnlockHelper
import com.brirevel.kb.sticker.StickerDetailActivity

/** The video for the shown package was watched: records the package as unlocked and starts its download. */
class StickerUnlockListener(val activity: StickerDetailActivity) : RewardUnlockHelper.Callback {
    override fun onRewarded(item: RewardItem) {
        if (item.packageName == activity.stickerItem?.packageName) {
            StickerDetailActivity.markVideoStickerPackage(activity)
        }
    }
}
