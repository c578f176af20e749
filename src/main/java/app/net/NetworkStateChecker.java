/*
 * Refreshes the static connectivity state in NetworkUtils. networkType is first set to -2. Then
 * isConnected and isWifi are set from the active network in ConnectivityManager, and networkType
 * from detectNetworkType. Any throwable is reported and leaves both flags null.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.App;
import com.brirevel.kb.util.DebugConfig;
import report.ErrorReporter;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class NetworkStateChecker implements Runnable {

    public final Context context;

    public NetworkStateChecker( App app ) {
        this.context = app;
    }

    @Override
    public final void run() {

        // -2 stays in place when the context is null, or when a throwable occurs before
        // detectNetworkType returns.
        NetworkUtils.networkType = -2;

        if ( context != null ) {

            try {

                ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService( Context.CONNECTIVITY_SERVICE );

                // With no ConnectivityManager, both flags keep their previous values, but
                // networkType is still recomputed.
                if ( connectivity != null ) {

                    NetworkInfo info = connectivity.getActiveNetworkInfo();

                    // The network must be both available and connected; otherwise both flags
                    // become false.
                    if (info != null && info.isAvailable() && info.isConnected()) {

                        NetworkUtils.isConnected = true;

                        if ( info.getType() == ConnectivityManager.TYPE_WIFI ) {
                            NetworkUtils.isWifi = true;
                        } else {
                            NetworkUtils.isWifi = false;
                        }
                    } else {
                        NetworkUtils.isConnected = false;
                        NetworkUtils.isWifi = false;
                    }
                }

                NetworkUtils.networkType = NetworkUtils.detectNetworkType( context );

                if ( DebugConfig.DEBUG ) {
                    ReentrantReadWriteLock lock = NetworkUtils.lock;
                    ReentrantReadWriteLock lock2 = NetworkUtils.lock;
                }
            } catch (Throwable ex ) {
                ErrorReporter.report( "com/brirevel/kb/common/network/NetworkUtils2$2", "run", ex );
                ex.getMessage();
                // After a failure the boxed flags become null rather than false.
                NetworkUtils.isConnected = null;
                NetworkUtils.isWifi = null;
            }
        }
    }

}
