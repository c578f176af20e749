package emoji.data;

/**
 * Tag of a TT emoji cell: the emoji code ("[smile]") that a click sends and logs.
 */
public final class EmojiItem {
    public final String emojiId;

    public EmojiItem(String emojiId) {
        this.emojiId = emojiId;
    }
}
