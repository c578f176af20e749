package app.remote;

import ipc.AdLoadListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import wr.LambdaBase;

public final class ConditionalPostTask extends LambdaBase<Unit> implements Function0<Unit> {
    public final AdLoadListener result;
    public final RemoteService owner;

    public ConditionalPostTask(RemoteService owner, AdLoadListener result) {
        super(0);
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final Unit invoke() {
        // Registers the result with the owner only once AdServiceClient reports ready.
        // Otherwise nothing happens and the result is dropped.
        if (AdServiceClient.isReady()) {
            this.owner.registerListener(this.result);
        }
        return Unit.INSTANCE;
    }
}
