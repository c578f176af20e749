/*
 * Mutable, serializable boolean holder; toString prints the current element.
 */
package wr;

import java.io.Serializable;

public final class BooleanRef implements Serializable {
    public boolean element;

    public final String toString() {
        return String.valueOf(element);
    }
}
