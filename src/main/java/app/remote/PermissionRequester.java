package app.remote;

/**
 * The app's link to the ad process: service is its RemoteService while bound (set by the service
 * connection, cleared when the connection drops).
 */
public final class PermissionRequester {
    public static volatile RemoteService service;

    private PermissionRequester() {
    }

    /** True while the ad service is bound and its process alive. */
    public static boolean isReady() {
        RemoteService current = service;
        return current != null && current.asBinder().pingBinder();
    }
}
