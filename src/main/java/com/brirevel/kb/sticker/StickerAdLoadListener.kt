package com.brirevel.kb.sticker

import adload.AdLoadCallback

/**
 * Hears the sticker ad placements asked for by requestRewardAd: the first one that loads offers the
 * unlock; a failure while none has loaded allows a new request.
 */
class StickerAdLoadListener(val activity: StickerDetailActivity) : AdLoadCallback {
    private var shown = false

    override fun onAdLoaded(unitId: String) {
        if (shown || activity.isFinishing) {
            return
        }
        shown = true
        StickerDetailActivity.showUnlockDialog(activity)
    }

    override fun onAdFailed(unitId: String, errorCode: Int) {
        if (!shown) {
            activity.adShowing.set(false)
        }
    }
}
