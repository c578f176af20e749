/*
 * Passes one key and value to a RemoteAdCallback's putValue when run as a Callable. A
 * RemoteException is printed and swallowed, and the result is always null.
 */
package app.remote;

import android.os.RemoteException;

import java.util.concurrent.Callable;

import ipc.RemoteAdCallback;

public final class RemoteCallTask implements Callable<Object> {
    public final RemoteAdCallback service;
    public final String key;
    public final String value;

    public RemoteCallTask(RemoteAdCallback service, String key, String value) {
        this.service = service;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object call() {
        RemoteAdCallback service = this.service;
        String key = this.key;
        String value = this.value;
        // The Binder is not checked for liveness first, so a dead peer shows up as the
        // RemoteException caught below.
        try {
            service.putValue(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
