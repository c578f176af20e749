/*
 * Relays package added, fully removed and replaced broadcasts to registered listeners. register
 * creates one receiver on first use and registers it on the application context for these three
 * actions with the package data scheme. It then adds the listener. onReceive copies the listener
 * set under its lock and calls the matching method on each listener in the copy, passing the
 * package name.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashSet;

import report.ErrorReporter;

public final class PackageReceiver extends BroadcastReceiver {
    /**
     * Guarded by its own monitor in both register and onReceive; because it is a set, a listener
     * added twice is stored once.
     */
    public final HashSet<PackageListener> listeners;
    public static PackageReceiver INSTANCE;

    public interface PackageListener {
        void onPackageAdded(String pkg);
        void onPackageRemoved(String pkg);
        void onPackageReplaced(String pkg);
    }

    public PackageReceiver() {
        this.listeners = new HashSet();
    }

    public static void register(ContextWrapper context, PackageListener listener) {
        // A null context or listener is ignored, and no receiver is created.
        if (listener == null || context == null) {
            return;
        }
        // Double-checked creation under the class lock, so concurrent first calls create and
        // register one receiver.
        if (INSTANCE == null) {
            synchronized (PackageReceiver.class) {
                try {
                    if (INSTANCE == null) {
                        INSTANCE = new PackageReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
                        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                        filter.addDataScheme("package");
                        // From Android 13 on, registration goes through the helper that passes the
                        // not-exported flag; older versions use the two-argument call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            PackageReceiverRegistrar.registerReceiver(context.getApplicationContext(), INSTANCE, filter);
                        } else {
                            context.getApplicationContext().registerReceiver(INSTANCE, filter);
                        }
                    }
                } catch (Throwable e) {
                    // The failure is logged and then rethrown to the caller.
                    ErrorReporter.logError("com/brirevel/kb/common/receivers/PackageReceiver", "registerPackageListener", e);
                    throw e;
                }
            }
        }
        synchronized (INSTANCE.listeners) {
            INSTANCE.listeners.add(listener);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        HashSet<PackageListener> snapshot;
        synchronized (listeners) {
            // Dispatching on a copy lets listeners register while callbacks run, without a
            // concurrent modification error.
            snapshot = new HashSet<>(listeners);
        }
        // A null action, or any other action, is ignored.
        if (action != null) {
            String pkg;
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Drops the 8-character "package:" prefix of the data string; for example,
                // package:a.b becomes a.b.
                pkg = intent.getDataString().substring(8);
                for (PackageListener l : snapshot) {
                    l.onPackageAdded(pkg);
                }
            } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                pkg = intent.getDataString().substring(8);
                for (PackageListener l : snapshot) {
                    l.onPackageRemoved(pkg);
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                pkg = intent.getDataString().substring(8);
                for (PackageListener l : snapshot) {
                    l.onPackageReplaced(pkg);
                }
            }
        }
    }
}
