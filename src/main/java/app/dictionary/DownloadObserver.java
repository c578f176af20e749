/*
 * Keeps a process-wide list of listeners and calls onChanged on each one when notifyListeners
 * runs. The single instance is created lazily by getInstance.
 */
package app.dictionary;

import java.util.Iterator;
import java.util.Vector;

import report.ErrorReporter;

public final class DownloadObserver {

    public interface Listener {
        public void onChanged();
    }

    /**
     * Listeners are added to this public Vector directly; this class never registers any.
     */
    public final Vector<Listener> listeners = new Vector();

    public static DownloadObserver instance;

    /**
     * Checks once without the lock and again inside it, so only the first caller creates the
     * instance. A failure during construction is reported and then rethrown.
     */
    public static DownloadObserver getInstance() {
        if(DownloadObserver.instance == null) {
            synchronized(DownloadObserver.class) {
                try {
                    if(DownloadObserver.instance == null) {
                        DownloadObserver.instance = new DownloadObserver();
                    }
                }
                catch(Throwable throwable) {
                    ErrorReporter.report("com/brirevel/kb/dictionary/DownloadObserver", "getInstance", throwable);
                    throw throwable;
                }
            }
        }
        return DownloadObserver.instance;
    }

    /**
     * Holds this observer's monitor while iterating, so two notifications never interleave, and
     * null entries are skipped. A listener must not add to or remove from the Vector inside
     * onChanged, since the fail-fast iterator would then throw ConcurrentModificationException.
     */
    public final synchronized void notifyListeners(int state, String name, boolean success) {
        Iterator<Listener> iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            Listener listener = iterator.next();
            if(listener == null) {
                continue;
            }
            listener.onChanged();
        }
    }
}
