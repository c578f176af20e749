package network;

import android.net.ConnectivityManager;
import android.net.Network;

/** Turns the system's default-network changes into the monitor's "network_changed" event. */
public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkMonitor monitor;

    public NetworkCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        monitor.dispatch("network_changed");
    }

    @Override
    public void onLost(Network network) {
        monitor.dispatch("network_changed");
    }
}
