package hashtag;

/** Counts the hashtags committed while one suggestion page is open; the page's close event reports it. */
public final class HashtagStats {
    private static final HashtagStats INSTANCE = new HashtagStats();

    public int commitCount;

    public static HashtagStats getInstance() {
        return INSTANCE;
    }
}
