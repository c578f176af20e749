package event;

import java.util.ArrayList;

/** Turns a series of events into combined characters (dead keys, jamo...). */
public interface Combiner {
    /** The event to apply, or null while the combiner keeps it pending. */
    Event processEvent(ArrayList<Event> previousEvents, Event event);

    /** What the combiner holds pending, shown after the combined text. */
    CharSequence getCombiningStateFeedback();

    void reset();
}
