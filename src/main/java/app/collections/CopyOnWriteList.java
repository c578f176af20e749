/*
 * Wraps a list so reads go to the given list until the first add, remove or set; that write copies
 * it into a private ArrayList, which every later read and write uses. The given list is never
 * written to here, and serializing stores a plain ArrayList snapshot.
 */
package app.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * A list that uses the given list until the first mutation, then works on its own copy.
 */
public final class CopyOnWriteList<T> extends AbstractList<T> implements RandomAccess, Serializable {
    public final List<T> source;
    /**
     * Points at source until the first write, then at the copy.
     */
    public List<T> working;

    public CopyOnWriteList(List<T> source) {
        this.source = source;
        this.working = source;
    }

    @Override
    public void add(int index, T object) {
        // This identity test is true only before the first write, so the copy is made once.
        if (this.working == this.source)
            this.working = new ArrayList<T>(this.source);
        this.working.add(index, object);
    }

    @Override
    public T get(int index) {
        return this.working.get(index);
    }

    @Override
    public T remove(int index) {
        if (this.working == this.source)
            this.working = new ArrayList<T>(this.source);
        return this.working.remove(index);
    }

    @Override
    public T set(int index, T object) {
        if (this.working == this.source)
            this.working = new ArrayList<T>(this.source);
        return this.working.set(index, object);
    }

    @Override
    public int size() {
        return this.working.size();
    }

    private Object writeReplace() {
        return new ArrayList<T>(this.working);
    }
}
