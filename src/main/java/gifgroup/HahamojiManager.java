package gifgroup;

/** The Hahamoji (animated face) gif group; one per process. */
public final class HahamojiManager {
    private static final HahamojiManager INSTANCE = new HahamojiManager();

    private HahamojiManager() {
    }

    public static HahamojiManager getInstance() {
        return INSTANCE;
    }
}
