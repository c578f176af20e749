package event;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/** The composing word's text, built by passing each event through the combiners in turn. */
public final class CombinerChain implements Cloneable {
    private StringBuilder combinedText;
    private final Combiner[] combiners;
    private CharSequence stateFeedback = "";

    public CombinerChain(String initialText, Combiner... combiners) {
        this.combinedText = new StringBuilder(initialText);
        this.combiners = combiners;
    }

    /** Runs the event through the combiners; returns the event to apply, or null if a combiner holds it pending. */
    public Event processEvent(ArrayList<Event> previousEvents, Event event) {
        Event processed = event;
        for (Combiner combiner : combiners) {
            processed = combiner.processEvent(previousEvents, processed);
            if (processed == null) {
                return null;
            }
        }
        return processed;
    }

    /** Adds the event to the combined text: delete removes the last code point. */
    public void applyEvent(Event event) {
        if (event.keyCode == Event.CODE_DELETE) {
            int length = combinedText.length();
            if (length > 0) {
                combinedText.delete(combinedText.offsetByCodePoints(length, -1), length);
            }
        } else if (event.text != null) {
            combinedText.append(event.text);
        } else if (event.codePoint > 0) {
            combinedText.appendCodePoint(event.codePoint);
        }
    }

    /** Takes up what the combiners now hold pending. */
    public void refresh() {
        StringBuilder feedback = new StringBuilder();
        for (Combiner combiner : combiners) {
            feedback.append(combiner.getCombiningStateFeedback());
        }
        stateFeedback = feedback;
    }

    public SpannableStringBuilder getComposingText() {
        return new SpannableStringBuilder(combinedText).append(stateFeedback);
    }

    public void reset() {
        combinedText.setLength(0);
        stateFeedback = "";
        for (Combiner combiner : combiners) {
            combiner.reset();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CombinerChain copy = (CombinerChain) super.clone();
        copy.combinedText = new StringBuilder(combinedText);
        return copy;
    }
}
