package scroll;

import com.bumptech.glide.Glide;

import app.App;

/** Fetches the images of items about to be shown into the image cache, so they show at once. */
public final class ItemScrollHelper {

    public void preload(String url) {
        Glide.with(App.getInstance()).load(url).preload();
    }
}
