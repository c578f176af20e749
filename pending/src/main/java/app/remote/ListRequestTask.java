package app.remote;

import ipc.RemoteAdCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import wr.LambdaBase;
import text.StringUtils;

public final class ListRequestTask extends LambdaBase implements Function0<Unit> {
    public final String key;
    public final RemoteAdCallback callback;

    public ListRequestTask(String key, AdCallbackStub callback) {
        super(0);
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        // Skipped without any callback unless AdServiceClient is ready and holds a service.
        // The key is turned into a list and sent as request type 2.
        if (AdServiceClient.isReady()) {
            RemoteService service = AdServiceClient.service;
            if (service != null) {
                service.request(2, StringUtils.listOf(this.key), this.callback);
            }
        }
        return Unit.INSTANCE;
    }
}
