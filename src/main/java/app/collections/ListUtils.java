/*
 * Helpers for null-tolerant equality and for turning a CopyOnWriteList's current contents into a
 * null-free read-only list.
 */
package app.collections;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class ListUtils {

    public static boolean safeEquals(Serializable a, Serializable b) {
        // Gives true for the same reference, two nulls included, and false for a null a with a
        // non-null b.
        return a == b || (a != null && a.equals(b));
    }

    public static List checkedList(String listName, CopyOnWriteList mutable) {
        if (mutable == null)
            throw new NullPointerException(listName.concat(" == null"));

        var myList = mutable.working;
        // The shared empty list and any ImmutableList are returned as they are, with no copy and
        // no null check.
        if (myList == Collections.emptyList() || myList instanceof ImmutableList)
            return myList;

        // Make a copy, then check it for null elements.
        var sanitizedList = new ImmutableList<Object>(myList);

        // For example, listName "tags" with [a, null] throws "tags.contains(null)".
        if (sanitizedList.contains(null))
            throw new IllegalArgumentException(listName.concat(".contains(null)"));

        return sanitizedList;
    }

    public static CopyOnWriteList<?> newEmptyList() {
        return new CopyOnWriteList<Object>(Collections.emptyList());
    }
}
