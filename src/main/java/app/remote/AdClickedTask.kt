/*
 * A Runnable that ServiceCallbackAdapter posts to deliver a click for a pid to its listener.
 */
package app.remote

import listener.PidCallback

class AdClickedTask(
    private val skType: String,
    private val pid: String,
    private val listener: PidCallback
) : Runnable {

    override fun run() {
        listener.onAdClicked(skType, pid)
    }
}
