package app.remote

import ipc.RemoteAdCallback

/**
 * Binder calls arrive on binder threads. Each event is posted to TouchInterceptor's handler so the
 * listener runs there, in posting order.
 */
class ServiceCallbackAdapter(
    private val listener: TouchInterceptor.Listener
) : RemoteAdCallback.Stub() {

    override fun onAdShown(sdkType: String, pid: String) {
        TouchInterceptor.handler().post(PidActionA(sdkType, pid, listener))
    }

    override fun onAdError(code: Int) {
        TouchInterceptor.handler().post {
            listener.onAdError(code)
        }
    }

    override fun onAdRewarded(sdkType: String, pid: String) {
        TouchInterceptor.handler().post(PidActionD(sdkType, pid, listener))
    }

    override fun onAdClosed(sdkType: String, pid: String) {
        TouchInterceptor.handler().post(PidActionC(sdkType, pid, listener))
    }

    override fun onAdClicked(sdkType: String, pid: String) {
        TouchInterceptor.handler().post(PidActionB(sdkType, pid, listener))
    }
}
