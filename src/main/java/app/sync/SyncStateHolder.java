/*
 * Process-wide last sync time, held as a nullable Long that starts at null.
 */
package app.sync;

public final class SyncStateHolder {

    public static Long lastSyncTime = null;
}
