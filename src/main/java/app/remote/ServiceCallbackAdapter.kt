package app.remote

import ipc.RemoteAdCallback
import listener.PidCallback

/**
 * Binder calls arrive on binder threads. Each event is posted to AdServiceClient's handler so the
 * listener runs there, in posting order.
 */
class ServiceCallbackAdapter(
    private val listener: PidCallback
) : RemoteAdCallback.Stub() {

    override fun onAdShown(sdkType: String, pid: String) {
        AdServiceClient.getHandler().post(AdShownTask(sdkType, pid, listener))
    }

    override fun onAdError(code: Int) {
        AdServiceClient.getHandler().post {
            listener.onAdError(code)
        }
    }

    override fun onAdRewarded(sdkType: String, pid: String) {
        AdServiceClient.getHandler().post(AdRewardedTask(sdkType, pid, listener))
    }

    override fun onAdClosed(sdkType: String, pid: String) {
        AdServiceClient.getHandler().post(AdClosedTask(sdkType, pid, listener))
    }

    override fun onAdClicked(sdkType: String, pid: String) {
        AdServiceClient.getHandler().post(AdClickedTask(sdkType, pid, listener))
    }
}
