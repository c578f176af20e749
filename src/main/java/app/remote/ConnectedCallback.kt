/*
 * Stores the newly connected service in AdServiceClient, then runs a ConditionalPostTask with that
 * service and the target on TaskRunner.
 */
package app.remote

import common.TaskRunner

class ConnectedCallback(
    private val target: SuccessCallback
) : Function1<RemoteService, Unit> {

    override fun invoke(service: RemoteService) {
        AdServiceClient.service = service
        TaskRunner.execute(ConditionalPostTask(service, target)::invoke)
    }
}
