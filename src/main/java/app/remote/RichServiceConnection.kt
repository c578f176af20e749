/*
 * A ServiceConnection that turns the bound binder into a RemoteService and hands it to
 * onConnected. On disconnect it clears AdServiceClient's service and schedules a rebind through
 * TaskExecutor. The rebind is given SetServiceAction, which only stores the new service and does
 * not repeat the work of the original callback.
 */
package app.remote

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.util.Base64
import app.util.TaskExecutor

class RichServiceConnection(
    private val context: Context,
    private val onConnected: ((RemoteService) -> Unit)?
) : ServiceConnection {

    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        val callback = onConnected
        // With no callback, the connected binder is ignored and nothing is stored.
        if (callback != null) {
            // Use the in-process implementation when there is one, otherwise wrap the binder in a proxy
            val local: IInterface? = service.queryLocalInterface(
                String(Base64.decode("bWFrZS51cy5yaWNoLklBZE9wZXJhdGlvbg==\n", 0))
            )
            val remote: RemoteService = if (local is RemoteService) {
                local
            } else {
                RemoteService.RemoteStub.Proxy(service)
            }
            callback.invoke(remote)
        }
    }

    override fun onServiceDisconnected(className: ComponentName) {
        // Clearing the service first leaves AdServiceClient without one until the rebind stores a
        // new service.
        AdServiceClient.service = null
        TaskExecutor.execute(
            BindServiceTask(context, SetServiceAction)
        )
    }

    private object SetServiceAction : (RemoteService) -> Unit {
        override fun invoke(service: RemoteService) {
            AdServiceClient.service = service
        }
    }
}
