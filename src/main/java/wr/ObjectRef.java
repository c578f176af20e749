/*
 * Mutable, serializable holder for one object; a null element prints as "null".
 */
package wr;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
    public T element;

    public final String toString() {
        return String.valueOf(element);
    }
}
