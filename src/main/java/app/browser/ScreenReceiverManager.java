package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.receiver.ScreenReceiver;
import app.receiver.ScreenReceiverRegistrar;
import app.requestid.RequestIdCallback;
import com.minovik.business.MinovikContext;

/**
 * Hands screen events to the suggestion panel's callback: screen off releases the suggestion state,
 * user present shows the suggestions again. The receiver is registered once; a later callback
 * replaces the earlier one.
 */
public final class ScreenReceiverManager {

    private static ScreenReceiver.ScreenListener listener;

    private ScreenReceiverManager() {
    }

    public static synchronized void register(final RequestIdCallback callback) {
        ScreenReceiver receiver = ScreenReceiver.INSTANCE;
        if (receiver == null) {
            receiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            Context context = MinovikContext.application;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ScreenReceiverRegistrar.registerReceiver(context, receiver, filter);
            } else {
                context.registerReceiver(receiver, filter);
            }
            ScreenReceiver.INSTANCE = receiver;
        }
        if (listener != null) {
            receiver.listeners.remove(listener);
        }
        listener = new ScreenReceiver.ScreenListener() {
            @Override
            public void onScreenOff() {
                callback.onRelease();
            }

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onUserPresent() {
                callback.onShowSug();
            }
        };
        receiver.listeners.add(listener);
    }
}
