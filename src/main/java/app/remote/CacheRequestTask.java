/*
 * Sends a type-2 request for one key, with two int options in a Bundle, but only when
 * AdServiceClient is ready and holds a service. The optional AdLoadListener is wrapped in a
 * ProcessCallbackProxy so the other process can report back. The first option is fixed at -1 and
 * the second carries cacheTime.
 */
package app.remote;

import android.os.Bundle;
import android.util.Base64;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import wr.LambdaBase;
import listener.AdLoadListener;
import text.StringUtils;

public final class CacheRequestTask extends LambdaBase<Unit> implements Function0<Unit> {
    public final String key;
    public final AdLoadListener listener;
    public final int cacheTime;

    public CacheRequestTask(String key, AdLoadListener listener, int cacheTime) {
        super(0);
        this.key = key;
        this.listener = listener;
        this.cacheTime = cacheTime;
    }

    @Override
    public final Unit invoke() {
        // Does nothing unless AdServiceClient is ready and its service is set.
        if (AdServiceClient.isReady()) {
            RemoteService service = AdServiceClient.service;
            if (service != null) {
                List<String> list = StringUtils.listOf(this.key);
                AdLoadListener listener = this.listener;
                // A null listener is sent as a null callback, so no result comes back.
                ProcessCallbackProxy callback = listener == null ? null : new ProcessCallbackProxy(listener);
                Bundle args = new Bundle();
                // The option keys are stored Base64-encoded and decoded each time the task runs.
                args.putInt(new String(Base64.decode("Y2FjaGVfc2l6ZQ==\n", 0)), -1);
                args.putInt(new String(Base64.decode("Y2FjaGVfdGltZQ==\n", 0)), this.cacheTime);
                Unit result = Unit.INSTANCE;
                try {
                    service.requestWithOptions(2, list, callback, args);
                } catch (android.os.RemoteException e) {
                    // The other process is gone: drop its service, as AdServiceClient does.
                    AdServiceClient.service = null;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
