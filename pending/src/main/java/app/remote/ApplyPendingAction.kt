/*
 * Registers the held callback with the connected service, and does nothing while AdServiceClient
 * is not ready.
 */
package app.remote

class ApplyPendingAction(
    private val target: SuccessCallback
) : Function0<Unit> {

    override fun invoke() {
        if (AdServiceClient.isReady()) {
            AdServiceClient.service!!.registerCallback(target)
        }
    }
}
