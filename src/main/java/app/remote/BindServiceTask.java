package app.remote;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds the ad process's service (make.us.rich.RichService); onConnected gets its RemoteService
 * once the binding connects. Where the service isn't installed, nothing binds.
 */
public final class BindServiceTask implements Runnable {
    private final Context context;
    private final Function1<? super RemoteService, Unit> onConnected;

    public BindServiceTask(Context context, Function1<? super RemoteService, Unit> onConnected) {
        this.context = context;
        this.onConnected = onConnected;
    }

    @Override
    public void run() {
        Intent intent = new Intent().setClassName(context, "make.us.rich.RichService");
        context.bindService(intent, new RichServiceConnection(context, onConnected), Context.BIND_AUTO_CREATE);
    }
}
