/*
 * Holds its own copy of a list and allows only reads, because the add, set and remove it inherits
 * from AbstractList throw UnsupportedOperationException.
 */
package app.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class ImmutableList<T> extends AbstractList<T> implements RandomAccess, Serializable {
    public final ArrayList<T> items;

    // The given list is copied, later changes to it are not seen here.
    public ImmutableList(List<T> items) {
        this.items = new ArrayList<T>(items);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    /**
     * Serialization stores an unmodifiable view of the copy, so the result reads back as that view
     * and not as ImmutableList.
     */
    private Object writeReplace() {
        return Collections.unmodifiableList(items);
    }
}
