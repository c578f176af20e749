package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface the ad process calls back on once a registered request succeeded (as aidl
 * would generate it: the app hands a SuccessListener, the ad process talks to it through a proxy).
 */
public interface AdLoadListener extends IInterface {
    void onSuccess() throws RemoteException;

    abstract class SuccessListener extends Binder implements AdLoadListener {
        public static final String DESCRIPTOR = "ipc.AdLoadListener";
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;

        public SuccessListener() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onSuccess) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onSuccess();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
