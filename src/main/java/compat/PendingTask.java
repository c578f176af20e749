package compat;

import app.App;
import app.StartServiceCallable;

/**
 * After an upgrade from the versions that left their background tasks waiting: starts the
 * MessageService once, which runs the check of every task still registered with it.
 */
public final class PendingTask implements Runnable {
    @Override
    public void run() {
        new StartServiceCallable(App.getInstance()).call();
    }
}
