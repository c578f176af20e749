package app.feedback;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import event.CombinerChain;
import event.Combiners;
import event.Event;
import report.ErrorReporter;

/**
 * A place to store the currently composing word with information such as adjacent key codes as well
 */
public final class WordComposer implements Cloneable, ComposedData {

    /**
     * Clones this WordComposer, including its composing buffer.
     *
     * @return clone of this, or null if cloning failed
     */
    public final WordComposer copy() {
        // Only composingBuffer gets its own clone. The other reference fields, such as events and
        // touchCorrection, are shared with the original. Returns null if cloning throws.
        WordComposer instance = null;
        try {
            instance = (WordComposer) clone();
            instance.composingBuffer = (CombinerChain) composingBuffer.clone();
        } catch (Exception e) {
            ErrorReporter.report("com/android/inputmethod/latin/WordComposer", "cloneSelf", e);
            e.printStackTrace();
            instance = null;
        }
        return instance;
    }

    /**
     * Capacity 48 matches the trackedCount < 48 guard in addEvent.
     */
    public final TouchPositionCorrection touchCorrection = new TouchPositionCorrection(48);

    public int digitCount;

    public String typedText;

    public SpannableStringBuilder composedText;

    public int inputStyle;

    public boolean isAutoCapitalized;

    public boolean isSuggestionsDisabled = false;

    public boolean wasReset = false;

    public CombinerChain composingBuffer;

    public final ArrayList<Event> events;

    public int codePointLength;
    public int uppercaseCount;

    /**
     * Whether only the first char is upper case.
     */
    public boolean isFirstUpper;

    public String cachedText = null;

    public boolean isSuggestionsReady = false;

    public boolean isDirty = false;

    public int lastLength = 0;
    public int pendingCount;
    public int lastCodePoint;
    public String lastCommit = null;

    public boolean isPendingCommit;

    public final ComposingBuffer correctionState;

    /**
     * Constructor.
     */
    public WordComposer() {
        composingBuffer = new CombinerChain("", Combiners.DEFAULT);
        events = new ArrayList<>();
        correctionState = new ComposingBuffer();
        updateComposedText();
    }

    /**
     * Applies the given event to the composing buffer and updates the case and digit counts; a
     * null event (held pending by a combiner) adds nothing.
     */
    public final void addEvent(Event event) {
        if (event == null) {
            return;
        }
        composingBuffer.applyEvent(event);
        final int codePoint = event.codePoint;
        final boolean isRealKey = Event.CODE_DELETE != event.keyCode;
        // Captured before updateComposedText, so it is the length before this event and the index
        // of the new code point. With "ab" composed, the index is 2.
        int trackedCount = codePointLength;
        updateComposedText();
        lastLength = codePointLength;
        if (0 == lastLength) {
            isFirstUpper = false;
        }
        if (isRealKey) {
            final int index = trackedCount;
            // Coordinates are kept for the first 48 positions only, and not at all once
            // setTouchCorrection has marked the state dirty.
            if (trackedCount < 48 && !isDirty) {
                touchCorrection.xCoordinates.set(index, event.x);
                touchCorrection.yCoordinates.set(index, event.y);
                touchCorrection.pointerIds.set(index, 0);
                touchCorrection.times.set(index, 0);
            }
            // Stays true only if the first code point is upper case and no later one is: "Abc"
            // gives true, "ABc" gives false.
            if (index == 0) {
                isFirstUpper = Character.isUpperCase(codePoint);
            } else {
                isFirstUpper = isFirstUpper && !Character.isUpperCase(codePoint);
            }
            lastCodePoint = codePoint;
            if (Character.isUpperCase(codePoint)) ++uppercaseCount;
            if (Character.isDigit(codePoint)) ++digitCount;
        } else {
            // Keys with keyCode -5 recount the case and digit counts from the remaining text.
            uppercaseCount = 0;
            digitCount = 0;
            for (int i = 0; i < composedText.length(); ) {
                final int cp = Character.codePointAt(composedText, i);
                if (Character.isUpperCase(cp)) ++uppercaseCount;
                if (Character.isDigit(cp)) ++digitCount;
                i += Character.charCount(cp);
            }
        }
        cachedText = null;
    }

    public final void updateComposedText() {
        composedText = composingBuffer.getComposingText();
        composingBuffer.refresh();
        final CharSequence str = this.composedText;
        // Counts code points, so a surrogate pair counts as 1.
        codePointLength = Character.codePointCount(str, 0, str.length());
    }

    /**
     * Resets the composing state. The input style is kept.
     */
    public final void reset() {
        // inputStyle, lastCodePoint and the touch coordinates survive a reset.
        composingBuffer.reset();
        events.clear();
        cachedText = null;
        isSuggestionsDisabled = false;
        uppercaseCount = 0;
        digitCount = 0;
        isFirstUpper = false;
        isSuggestionsReady = false;
        isDirty = false;
        isAutoCapitalized = false;
        pendingCount = 0;
        lastLength = 0;
        lastCommit = null;
        updateComposedText();
        correctionState.reset();
    }

    public final void setTouchCorrection(final TouchPositionCorrection other) {
        touchCorrection.xCoordinates.array = other.xCoordinates.array;
        touchCorrection.xCoordinates.length = other.xCoordinates.length;
        touchCorrection.yCoordinates.array = other.yCoordinates.array;
        touchCorrection.yCoordinates.length = other.yCoordinates.length;
        touchCorrection.pointerIds.array = other.pointerIds.array;
        touchCorrection.pointerIds.length = other.pointerIds.length;
        touchCorrection.times.array = other.times.array;
        touchCorrection.times.length = other.times.length;
        // Stops addEvent from overwriting the copied coordinates until reset.
        isDirty = true;
    }

    /**
     * coordinates holds x, y pairs and needs at least twice as many entries as codePoints; code
     * point 3 reads indices 6 and 7.
     */
    public final void setCodePoints(final int[] codePoints, final int[] coordinates) {
        reset();
        final int len = codePoints.length;
        for (int i = 0; i < len; i++) {
            final int coordinateIdx = i * 2;
            final int x = coordinates[coordinateIdx];
            final int y = coordinates[coordinateIdx + 1];
            addEvent(replaceEvent(new Event(8, null, codePoints[i], 0, x, y, null, 0, null)));
        }
        isSuggestionsReady = true;
    }

    /**
     * Whether all code points of the composing word are upper case; for at most one code point,
     * whether the input style is 7 or 3.
     */
    public final boolean isFullWordTyped() {
        final int length = codePointLength;
        if (length <= 1) return inputStyle == 7 || inputStyle == 3;
        return uppercaseCount == length;
    }

    public final boolean hasComposingText() {
        return codePointLength > 0;
    }

    public final boolean hasPendingChange(boolean force) {
        // Always false when force is true.
        return lastLength != codePointLength && !force;
    }

    /**
     * Processes the given event through the composing buffer, records it and returns the resulting
     * event, or null while a combiner holds it pending.
     */
    @Nullable
    public final Event replaceEvent(Event event) {
        // The buffer sees the event list before this event is appended. The original event, not
        // the returned one, is recorded.
        final Event replaced = composingBuffer.processEvent(events, event);
        updateComposedText();
        events.add(event);
        return replaced;
    }
}
