/*
 * Wraps an ActionListener as a no-argument Kotlin function. Each invoke calls onAction once, and
 * nothing happens when the listener is null.
 */
package app.remote;

import callbacks.ActionListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import wr.LambdaBase;

public final class CallbackInvoker extends LambdaBase<Unit> implements Function0<Unit> {
    public final ActionListener callback;

    public CallbackInvoker(ActionListener callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        ActionListener callback = this.callback;
        if (callback != null) {
            callback.onAction();
        }
        return Unit.INSTANCE;
    }
}
