package scroll;

import com.brirevel.kb.inputview.convenient.gif.widget.GlideRequests;

import app.App;

/** Fetches the images of items about to be shown into the image cache, so they show at once. */
public final class ItemScrollHelper {

    public void preload(String url) {
        GlideRequests.with(App.getInstance()).load(url).preload();
    }
}
