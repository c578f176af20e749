/*
 * Fans out screen on, screen off and user present broadcasts to every listener in a shared set. It
 * calls the one method that matches the action and ignores any other action.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ScreenReceiver extends BroadcastReceiver {
    /**
     * Static slot for one shared receiver; nothing in this class sets it.
     */
    public static ScreenReceiver INSTANCE;
    /**
     * A copy-on-write set, so listeners can be added or removed during a dispatch, and each
     * dispatch iterates a fixed snapshot.
     */
    public final CopyOnWriteArraySet<ScreenListener> listeners = new CopyOnWriteArraySet();

    public interface ScreenListener {
        void onScreenOff();

        void onScreenOn();

        void onUserPresent();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                for (ScreenListener screenListener : listeners) {
                    screenListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                for (ScreenListener screenListener : listeners) {
                    screenListener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                for (ScreenListener screenListener : listeners) {
                    screenListener.onUserPresent();
                }
            }
        }
    }
}
