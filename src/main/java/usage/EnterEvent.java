/*
 * Usage event keyed "enter", written by BaseEvent's JSON-fragment formatting.
 */
package usage;

public final class EnterEvent extends BaseEvent {
    public EnterEvent() {
        super("enter");
    }
}
