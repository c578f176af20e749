/*
 * Usage event keyed "special", written by BaseEvent's JSON-fragment formatting.
 */
package usage;

public final class SpecialEvent extends BaseEvent {
    public SpecialEvent() {
        super("special");
    }
}
