package tracking;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import tracker.EventTracker;

/** Counts how often each GIF/sticker id is shown, and logs each showing to the tracker log. */
public final class GifTracker {
    private static final GifTracker INSTANCE = new GifTracker();

    private final Map<String, Integer> shownCounts = new HashMap<>();

    public static GifTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(String id) {
        Integer count = shownCounts.get(id);
        shownCounts.put(id, count == null ? 1 : count + 1);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        EventTracker.track(bundle, "gif_show");
    }
}
