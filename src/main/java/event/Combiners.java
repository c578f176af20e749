package event;

/** The combiner sets a composing word can be built with. */
public final class Combiners {
    /** Plain typing: every event is applied as it comes. */
    public static final Combiner[] DEFAULT = new Combiner[0];

    private Combiners() {
    }
}
