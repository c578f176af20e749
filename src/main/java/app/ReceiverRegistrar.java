package app;

import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverRegistrar {

    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
     */
    public static void registerReceiver(App app, App.AppReceiver receiver, IntentFilter filter) {
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
