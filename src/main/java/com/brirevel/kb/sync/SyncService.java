/*
 * Keeps one process-wide SyncAdapter in a static field. onCreate creates it lazily under LOCK, so
 * concurrent service instances build only one. onBind returns its binder and depends on onCreate
 * having run first. A creation failure is reported and then rethrown, so the service still fails
 * visibly.
 */
package com.brirevel.kb.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import report.ErrorReporter;
import app.sync.SyncAdapter;

/**
 * Service that hands the sync adapter's IBinder to the sync adapter framework.
 */
public class SyncService extends Service {
    public static final Object LOCK = new Object();
    public static SyncAdapter syncAdapter;

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public final void onCreate() {
        synchronized (LOCK) {
            try {
                // The static survives service restarts, so later onCreate calls reuse the existing
                // adapter.
                if (syncAdapter == null) {
                    syncAdapter = new SyncAdapter(getApplicationContext());
                }
            } catch (Throwable e) {
                ErrorReporter.report("com/brirevel/kb/sync/SyncService", "onCreate", e);
                throw e;
            }
        }
    }
}
