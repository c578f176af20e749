/*
 * Process-wide publish/subscribe hub. Listeners register under an EventListener.EventType, and
 * dispatch calls each listener registered for that type on the calling thread. register, dispatch
 * and unregister all synchronize on the single instance, so registration changes and dispatches
 * never interleave.
 */
package com.brirevel.kb;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class EventDispatcher {
    public ConcurrentHashMap<EventListener.EventType, Vector<EventListener>> listeners;

    public static EventDispatcher instance;

    /**
     * Creates the instance and its map lazily under the class lock. The map is assigned only here,
     * so the instance should be reached through this method.
     */
    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
            instance.listeners = new ConcurrentHashMap<>();
        }
        return instance;
    }

    /**
     * A listener already present, as judged by equals, is ignored. The vector is put into the map
     * only when a listener is actually added, so a type gets its entry on its first registration.
     */
    public synchronized final void register(EventListener listener, EventListener.EventType type) {
        Vector<EventListener> listenersVector = listeners.get(type);
        if (listenersVector == null) {
            listenersVector = new Vector<EventListener>();
        }
        if (!listenersVector.contains(listener)) {
            listenersVector.add(listener);
            listeners.put(type, listenersVector);
        }
    }

    public synchronized final void dispatch(EventListener.EventType type) {
        Vector<EventListener> listenersVector = listeners.get(type);
        if (listenersVector == null || listenersVector.isEmpty()) {
            return;
        }
        // Iterating over a copy lets a listener register or unregister from inside onEvent without
        // disturbing this loop, because the lock is reentrant for the same thread. Such changes
        // take effect on the next dispatch.
        Vector<EventListener> tempList = new Vector<>(listenersVector);
        for (EventListener listener : tempList) {
            if (listener != null) {
                listener.onEvent(type);
            }
        }
    }

    public synchronized final void unregister(EventListener listener, EventListener.EventType type) {
        Vector<EventListener> listenersVector = listeners.get(type);
        if (listenersVector == null) {
            return;
        }
        boolean result = listenersVector.remove(listener);
        // The type's entry is removed once its last listener leaves, so an unused type hits the
        // early return in dispatch.
        if (result && listenersVector.isEmpty()) {
            listeners.remove(type);
        }
    }
}
