package app.remote;

import ipc.AdLoadListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainThreadSuccess extends AdLoadListener.SuccessListener {
    public final Function0<Unit> action;

    public MainThreadSuccess(Function0<Unit> action) {
        super();
        this.action = action;
    }

    @Override
    public final void onSuccess() {
        // Posts the action to AdServiceClient's handler instead of running it on the notifying
        // thread.
        AdServiceClient.getHandler().post(this.action::invoke);
    }
}
