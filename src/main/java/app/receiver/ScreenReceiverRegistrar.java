/*
 * Registers the screen receiver with the not-exported flag, so apps other than this one cannot
 * send it broadcasts.
 */
package app.receiver;

import android.content.Context;
import android.content.IntentFilter;

public final class ScreenReceiverRegistrar {

    public static void registerReceiver(
            Context context, ScreenReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
