package emoji;

/**
 * Whether emoji search is switched on, as last set by the "emoji_search_switch" push
 * (stored under key_emoji_search_switch).
 */
public final class EmojiSearchConfig {
    public static volatile boolean enabled;

    private EmojiSearchConfig() {
    }
}
