/*
 * Emoji usage event with fixed output: key emoji and source secondary_page, ignoring its own key
 * and all fields.
 */
package usage;

public final class SecondaryEmojiEvent extends BaseEvent {
    public SecondaryEmojiEvent() {
        super("secondary_emoji");
    }

    @Override
    public final String toString() {
        return "\"key\":\"emoji\",\"source\":\"secondary_page\"";
    }
}
