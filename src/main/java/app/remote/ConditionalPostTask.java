package app.remote;

import ipc.AdLoadListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import wr.LambdaBase;

public final class ConditionalPostTask extends LambdaBase<Unit> implements Function0<Unit> {
    public final AdLoadListener listener;
    public final RemoteService service;

    public ConditionalPostTask(RemoteService service, AdLoadListener listener) {
        super(0);
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final Unit invoke() {
        // Registers the listener with the service only once AdServiceClient reports ready.
        // Otherwise nothing happens and the listener is dropped.
        if (AdServiceClient.isReady()) {
            this.service.registerListener(this.listener);
        }
        return Unit.INSTANCE;
    }
}
