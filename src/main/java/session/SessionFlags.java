package session;

/**
 * State of the current emoji search session: active while the search preview is open over the
 * keyboard and the search field takes the typed text.
 */
public final class SessionFlags {
    private static final SessionFlags INSTANCE = new SessionFlags();

    public volatile boolean active;

    private SessionFlags() {
    }

    public static SessionFlags getInstance() {
        return INSTANCE;
    }
}
