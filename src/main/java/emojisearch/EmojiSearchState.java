package emojisearch;

/** Whether the keyboard is in emoji-search mode (the candidate bar's search box has the input). */
public final class EmojiSearchState {
    private static final EmojiSearchState INSTANCE = new EmojiSearchState();

    private volatile boolean searching;

    private EmojiSearchState() {
    }

    public static EmojiSearchState getInstance() {
        return INSTANCE;
    }

    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }
}
