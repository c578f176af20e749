/*
 * Usage event keyed "candidate", written by BaseEvent's JSON-fragment formatting.
 */
package usage;

public final class CandidateEvent extends BaseEvent {
    public CandidateEvent() {
        super("candidate");
    }
}
