/*
 * Mutable, serializable int holder; toString prints the current element.
 */
package wr;

import java.io.Serializable;

public final class IntRef implements Serializable {
    public int element;

    public final String toString() {
        return String.valueOf(element);
    }
}
