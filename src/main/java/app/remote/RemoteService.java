package app.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import ipc.AdStatsReporter;

/**
 * The ad process's service, reached over Binder once bound (see PermissionRequester): asks it to
 * load the ads of the given placements, reporting to the callback.
 */
public interface RemoteService extends IInterface {
    void requestWithOptions(int type, List<String> pids, AdStatsReporter callback, Bundle options) throws RemoteException;

    final class RemoteStub {
        static final int TRANSACTION_requestWithOptions = IBinder.FIRST_CALL_TRANSACTION + 1;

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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(remote.getInterfaceDescriptor());
                    data.writeInt(type);
                    data.writeStringList(pids);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    data.writeBundle(options);
                    remote.transact(TRANSACTION_requestWithOptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
