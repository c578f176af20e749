package preview;

import com.brirevel.kb.inputview.convenient.gif.GifViewProvider;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;

/** Puts a GIF sent from the emoji search preview first in the saved GIF history. */
public final class GifLoadTask implements Runnable {
    private final GifLocalEntry entry;

    public GifLoadTask(GifLocalEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        if (entry != null) {
            GifViewProvider.instance.saveRecentGif(entry);
        }
    }
}
