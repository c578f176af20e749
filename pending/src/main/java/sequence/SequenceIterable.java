/*
 * Adapts a Kotlin Sequence to Java's Iterable so it can be used in for-each loops. iterator hands
 * back the wrapped sequence's iterator directly.
 */
package sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

import collections.ClosableIterable;

public final class SequenceIterable implements Iterable<Object>, ClosableIterable {
    public final Sequence sequence;

    @Override
    @NotNull
    public final Iterator<Object> iterator() {
        return sequence.iterator();
    }

    public SequenceIterable(kotlin.text.b_2 sequence) {
        super();
        this.sequence = sequence;
    }
}
