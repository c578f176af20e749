/*
 * A Runnable that ServiceCallbackAdapter posts to deliver an ad close for a pid to its listener.
 */
package app.remote

import listener.PidCallback

class AdClosedTask(
    private val skType: String,
    private val pid: String,
    private val listener: PidCallback
) : Runnable {

    override fun run() {
        listener.onAdClosed(skType, pid)
    }
}
