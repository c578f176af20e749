/*
 * Usage event keyed "Batch", written by BaseEvent's JSON-fragment formatting.
 */
package usage;

public final class BatchEvent extends BaseEvent {
    public BatchEvent() {
        super("Batch");
    }
}
