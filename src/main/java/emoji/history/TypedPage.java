package emoji.history;

/** Page that exposes a type tag. */
public interface TypedPage {
    /**
     * EmojiHistoryPage returns "history".
     */
    String getType();
}
