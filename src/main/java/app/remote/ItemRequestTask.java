/*
 * Requests one key, as a single-element list, with request type 2, passing the RemoteAdCallback
 * along for the reply. If AdServiceClient is not ready or has no service, it returns without
 * touching the callback.
 */
package app.remote;

import ipc.RemoteAdCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import wr.LambdaBase;
import text.StringUtils;

public final class ItemRequestTask extends LambdaBase<Unit> implements Function0<Unit> {
    public final String key;
    public final RemoteAdCallback callback;

    public ItemRequestTask(String key, RemoteAdCallback callback) {
        super(0);
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        if (AdServiceClient.isReady()) {
            RemoteService service = AdServiceClient.service;
            if (service != null) {
                service.request(2, StringUtils.listOf(this.key), this.callback);
            }
        }
        return Unit.INSTANCE;
    }
}
