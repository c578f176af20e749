/*
 * Mutable, serializable long holder; toString prints the current element.
 */
package wr;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long element;

    public final String toString() {
        return String.valueOf(element);
    }
}
