/*
 * Adapts a Kotlin Function0 to AdLoadListener.SuccessListener, running the action directly on
 * whatever thread reports success.
 */
package app.remote;

import ipc.AdLoadListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SuccessCallback extends AdLoadListener.SuccessListener {
    public final Function0<Unit> action;

    public SuccessCallback(Function0<Unit> action) {
        super();
        this.action = action;
    }

    @Override
    public final void onSuccess() {
        this.action.invoke();
    }
}
