package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface the ad process calls back on with what becomes of an ad it shows (as aidl
 * would generate it: the app hands a Stub, the ad process talks to it through a proxy).
 */
public interface RemoteAdCallback extends IInterface {
    void onAdShown(String sdkType, String pid) throws RemoteException;

    void onAdClicked(String sdkType, String pid) throws RemoteException;

    void onAdClosed(String sdkType, String pid) throws RemoteException;

    void onAdRewarded(String sdkType, String pid) throws RemoteException;

    void onAdError(int code) throws RemoteException;

    abstract class Stub extends Binder implements RemoteAdCallback {
        public static final String DESCRIPTOR = "ipc.RemoteAdCallback";
        static final int TRANSACTION_onAdShown = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAdClicked = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAdClosed = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onAdRewarded = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onAdError = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_onAdShown || code > TRANSACTION_onAdError) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_onAdError) {
                onAdError(data.readInt());
                return true;
            }
            String sdkType = data.readString();
            String pid = data.readString();
            if (code == TRANSACTION_onAdShown) {
                onAdShown(sdkType, pid);
            } else if (code == TRANSACTION_onAdClicked) {
                onAdClicked(sdkType, pid);
            } else if (code == TRANSACTION_onAdClosed) {
                onAdClosed(sdkType, pid);
            } else {
                onAdRewarded(sdkType, pid);
            }
            return true;
        }
    }
}
