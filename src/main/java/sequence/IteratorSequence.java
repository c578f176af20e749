/*
 * Wraps an existing Iterator as a Kotlin Sequence by returning that same iterator from every
 * iterator call. A second traversal therefore continues from where the first one stopped.
 */
package sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class IteratorSequence implements Sequence<Object> {
    public final Iterator iteratorSource;

    @Override
    @NotNull
    public final Iterator<Object> iterator() {
        return iteratorSource;
    }

    public IteratorSequence(Iterator iteratorSource) {
        super();
        this.iteratorSource = iteratorSource;
    }
}
