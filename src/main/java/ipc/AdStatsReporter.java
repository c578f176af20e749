package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface the ad process calls back on with the state of the ads it was asked to load
 * (as aidl would generate it: the caller hands a Stub, the ad process talks to it through a
 * proxy).
 */
public interface AdStatsReporter extends IInterface {
    void onAdLoaded(String sdkType, String pid) throws RemoteException;

    void onAdLoadFailed(int error, String sdkType, String pid) throws RemoteException;

    void onAdRequested(String sdkType, String pid) throws RemoteException;

    abstract class Stub extends Binder implements AdStatsReporter {
        public static final String DESCRIPTOR = "ipc.AdStatsReporter";
        static final int TRANSACTION_onAdLoaded = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAdLoadFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAdRequested = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onAdLoaded:
                    data.enforceInterface(DESCRIPTOR);
                    onAdLoaded(data.readString(), data.readString());
                    return true;
                case TRANSACTION_onAdLoadFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onAdLoadFailed(data.readInt(), data.readString(), data.readString());
                    return true;
                case TRANSACTION_onAdRequested:
                    data.enforceInterface(DESCRIPTOR);
                    onAdRequested(data.readString(), data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
