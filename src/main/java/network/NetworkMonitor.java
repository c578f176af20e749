package network;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import events.Event;
import events.EventListener;

/**
 * Watches the device's default network and tells the listeners of "network_changed" each time it
 * comes or goes (through its callback, registered by start()).
 */
public final class NetworkMonitor {
    private final Context context;
    public NetworkCallback callback;
    private final HashMap<String, List<EventListener>> listeners = new HashMap<>();

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void addEventListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        list.add(listener);
    }

    public void start() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(callback);
    }

    public void dispatch(String name) {
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(name);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        Event event = new Event(name);
        for (EventListener listener : targets) {
            listener.onEvent(event);
        }
    }
}
