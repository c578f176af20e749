package app.util;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/** A thread-safe sorted set of event ids; its text is the ids joined by ",". */
public final class ConcurrentEventSet<E> {
    private final Set<E> items = new ConcurrentSkipListSet<>();

    public boolean add(E item) {
        return items.add(item);
    }

    @Override
    public String toString() {
        return TextUtils.join(",", items);
    }
}
