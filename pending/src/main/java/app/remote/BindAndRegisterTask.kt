/*
 * Registers a remote ad callback under each pid, then either tries to show ads or loads them,
 * depending on mode. Mode 1 tries to show first and loads only when showing fails. Mode 2 always
 * loads first, then tries to show only if no ad is already marked as showing. A successful show
 * sets AdConfig's shared showing flag, and a failed one is passed to handleShowFailure with the
 * same pids.
 */
package app.remote

import android.content.Context
import core.AdCallbackDeathRecipient
import core.AdConfig
import ipc.RemoteAdCallback
import make.us.rich.RichService

class BindAndRegisterTask(
    private val callback: RemoteAdCallback?,
    private val mode: Int,
    private val service: RichService,
    private val pidList: List<String>
) : Runnable {

    override fun run() {
        if (callback != null) {
            // Links the callback's binder to a death recipient built around that same callback.
            callback.asBinder().linkToDeath(
                AdCallbackDeathRecipient(callback), 0
            )
            for (pid in pidList) {
                AdConfig.adCallbacks.put(pid, callback)
            }
        }
        // Any mode other than 1 or 2 stops after the callback is registered.
        if (mode == 1) {
            val applicationContext: Context =
                service.applicationContext

            if (AdConfig.tryShow(
                    mode,
                    applicationContext,
                    pidList
                )
            ) {
                AdConfig.showState().setShowing(true)
            } else {
                AdConfig.loadAds(
                    mode,
                    service.getApplicationContext(),
                    pidList
                )
                AdConfig.handleShowFailure(pidList)
            }
        } else if (mode == 2) {
            AdConfig.loadAds(
                mode,
                service.getApplicationContext(),
                pidList
            )
            // When an ad is already marked as showing, mode 2 only loads and skips the show
            // attempt.
            if (!AdConfig.showState().isShowing()) {
                if (AdConfig.tryShow(
                        mode,
                        service.getApplicationContext(),
                        pidList
                    )
                ) {
                    AdConfig.showState().setShowing(true)
                } else {
                    AdConfig.handleShowFailure(pidList)
                }
            }
        }
    }
}
