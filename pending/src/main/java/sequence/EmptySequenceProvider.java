/*
 * Supplies the shared EmptySequence instance, typed to any element type by the generic
 * emptySequence method.
 */
package sequence;

import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public class EmptySequenceProvider extends SequenceNode {
    @NotNull
    public static <T> Sequence<T> emptySequence() {
        return EmptySequence.INSTANCE;
    }

    public EmptySequenceProvider() {
        super();
    }
}
