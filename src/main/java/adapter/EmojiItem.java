package adapter;

/**
 * Tag of an emoji cell: the emoji text that a click commits.
 */
public final class EmojiItem {
    public final String text;

    public EmojiItem(String text) {
        this.text = text;
    }
}
