package app.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.function.Consumer;

import ipc.AdLoadListener;
import ipc.AdStatsReporter;
import ipc.RemoteAdCallback;

/**
 * The ad process's service, reached over Binder once bound (see AdServiceClient): asks it to
 * load the ads of the given placements, reporting to the callback.
 */
public interface RemoteService extends IInterface {
    void requestWithOptions(int type, List<String> pids, AdStatsReporter callback, Bundle options) throws RemoteException;

    /** Asks the service to show the ads of the placements, telling callback what becomes of them. */
    void request(int type, List<String> pids, RemoteAdCallback callback);

    /** Has the service tell listener once it succeeded. */
    void registerListener(AdLoadListener listener);

    final class RemoteStub {
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_requestWithOptions = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 2;

        private RemoteStub() {
        }

        /** Calls the service in the ad process through its binder, under the binder's own descriptor. */
        public static final class Proxy implements RemoteService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void requestWithOptions(int type, List<String> pids, AdStatsReporter callback, Bundle options) throws RemoteException {
                call(TRANSACTION_requestWithOptions, data -> {
                    data.writeInt(type);
                    data.writeStringList(pids);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    data.writeBundle(options);
                });
            }

            @Override
            public void request(int type, List<String> pids, RemoteAdCallback callback) {
                callOrDrop(TRANSACTION_request, data -> {
                    data.writeInt(type);
                    data.writeStringList(pids);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                });
            }

            @Override
            public void registerListener(AdLoadListener listener) {
                callOrDrop(TRANSACTION_registerListener, data -> data.writeStrongBinder(listener == null ? null : listener.asBinder()));
            }

            /** A dead ad process drops the call and the service, as AdServiceClient does. */
            private void callOrDrop(int code, Consumer<Parcel> args) {
                try {
                    call(code, args);
                } catch (RemoteException e) {
                    AdServiceClient.service = null;
                }
            }

            private void call(int code, Consumer<Parcel> args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(remote.getInterfaceDescriptor());
                    args.accept(data);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
