/*
 * Mutable, serializable float holder; toString prints the current element.
 */
package wr;

import java.io.Serializable;

public final class FloatRef implements Serializable {
    public float element;

    public final String toString() {
        return String.valueOf(element);
    }
}
