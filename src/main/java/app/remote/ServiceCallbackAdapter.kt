package app.remote

import ipc.RemoteAdCallback
import listener.PidCallback

/**
 * Binder calls arrive on binder threads. Each event is posted to PermissionRequester's handler so the
 * listener runs there, in posting order.
 */
class ServiceCallbackAdapter(
    private val listener: PidCallback
) : RemoteAdCallback.Stub() {

    override fun onAdShown(sdkType: String, pid: String) {
        PermissionRequester.getHandler().post(PidActionA(sdkType, pid, listener))
    }

    override fun onAdError(code: Int) {
        PermissionRequester.getHandler().post {
            listener.onAdError(code)
        }
    }

    override fun onAdRewarded(sdkType: String, pid: String) {
        PermissionRequester.getHandler().post(PidActionD(sdkType, pid, listener))
    }

    override fun onAdClosed(sdkType: String, pid: String) {
        PermissionRequester.getHandler().post(PidActionC(sdkType, pid, listener))
    }

    override fun onAdClicked(sdkType: String, pid: String) {
        PermissionRequester.getHandler().post(PidActionB(sdkType, pid, listener))
    }
}
