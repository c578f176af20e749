/*
 * A Runnable that ServiceCallbackAdapter posts to deliver a reward for a pid to its listener.
 */
package app.remote

import listener.PidCallback

class AdRewardedTask(
    private val skType: String,
    private val pid: String,
    private val listener: PidCallback
) : Runnable {

    override fun run() {
        listener.onAdRewarded(skType, pid)
    }
}
