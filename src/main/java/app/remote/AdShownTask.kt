/*
 * A Runnable that ServiceCallbackAdapter posts to deliver an ad shown event for a pid to its
 * listener.
 */
package app.remote

import listener.PidCallback

class AdShownTask(
    private val skType: String,
    private val pid: String,
    private val listener: PidCallback
) : Runnable {

    override fun run() {
        listener.onAdShown(skType, pid)
    }
}
