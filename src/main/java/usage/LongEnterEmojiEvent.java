/*
 * Emoji usage event with fixed output: key emoji and source long_enter, ignoring its own key and
 * all fields.
 */
package usage;

public final class LongEnterEmojiEvent extends BaseEvent {
    public LongEnterEmojiEvent() {
        super("long_enter_emoji");
    }

    @Override
    public final String toString() {
        return "\"key\":\"emoji\",\"source\":\"long_enter\"";
    }
}
