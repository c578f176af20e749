/*
 * Sends a holder's ad unit id and placement to the holder's remote callback over Binder when run
 * as a Callable. A RemoteException is printed and swallowed, and the result is always null.
 */
package app.remote;

import android.os.RemoteException;

import java.util.concurrent.Callable;

import ipc.RemoteAdCallback;
import make.us.rich.AdShowPlaceActivity;

public final class BinderCallTask implements Callable<Object> {
    public final AdShowPlaceActivity.AdCallback holder;

    public BinderCallTask(AdShowPlaceActivity.AdCallback holder) {
        this.holder = holder;
    }

    @Override
    public final Object call() {
        AdShowPlaceActivity.AdCallback holder = this.holder;
        RemoteAdCallback remoteCallback = holder.remoteCallback;
        // Skipped when no remote callback is set or its Binder has died, so nothing is sent to a
        // dead process.
        if (remoteCallback != null && remoteCallback.asBinder().isBinderAlive()) {
            try {
                remoteCallback.notifyPlacement(holder.adUnitId, holder.adPlacement);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
