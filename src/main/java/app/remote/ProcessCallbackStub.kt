/*
 * Receives load statistics over binder and calls the AdLoadListener directly, without posting to a
 * handler. Only onAdLoaded keeps the sdk type, while the other two events pass just the pid.
 */
package app.remote

import ipc.AdStatsReporter
import listener.AdLoadListener

class ProcessCallbackStub(
    private val listener: AdLoadListener
) : AdStatsReporter.Stub() {

    override fun onAdLoaded(sdkType: String, pid: String) {
        listener.onAdLoaded(sdkType, pid)
    }

    override fun onAdLoadFailed(error: Int, sdkType: String, pid: String) {
        listener.onAdLoadFailed(error, pid)
    }

    override fun onAdRequested(sdkType: String, pid: String) {
        listener.onAdRequested(pid)
    }
}
