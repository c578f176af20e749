package app.promo

import android.app.Activity
import android.widget.Toast
import java.lang.ref.WeakReference

/**
 * Plays a rewarded video for an item and unlocks it once the reward is earned. No ad SDK is served
 * here, so show() only waits for the reward: it is given by onUserEarnedReward(), which no ad calls.
 */
class RewardUnlockHelper {

    interface Callback {
        fun onRewarded(item: RewardItem)
    }

    fun show(hint: String, imageUrl: String?, activity: Activity, callback: Callback, item: RewardItem) {
        pending = Pending(hint, WeakReference(activity), callback, item)
    }

    private class Pending(val hint: String, val activity: WeakReference<Activity>, val callback: Callback, val item: RewardItem)

    companion object {
        private var pending: Pending? = null

        /** Told of every earned reward before the caller's own callback (set through StoreVideoUtils). */
        @JvmStatic
        var rewardListener: Callback? = null

        /** The video was watched to the end: tells the global reward listener, then the caller, and shows the hint. */
        @JvmStatic
        fun onUserEarnedReward() {
            val p = pending ?: return
            pending = null
            val activity = p.activity.get()
            if (activity == null || activity.isFinishing) {
                return
            }
            rewardListener?.onRewarded(p.item)
            p.callback.onRewarded(p.item)
            Toast.makeText(activity, p.hint, Toast.LENGTH_SHORT).show()
        }
    }
}
