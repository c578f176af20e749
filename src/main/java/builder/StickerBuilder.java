package builder;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Builds the uri of a resource inside a package, "android.resource://PACKAGE/PATH" with a path such
 * as "drawable/sticker_tab", as Fresco and ImageView load it. prepare() before build().
 */
public class StickerBuilder {
    public String packageName;
    public String path;
    private String scheme;

    public StickerBuilder prepare() {
        scheme = ContentResolver.SCHEME_ANDROID_RESOURCE;
        return this;
    }

    public Uri build() {
        return new Uri.Builder().scheme(scheme).authority(packageName).path(path).build();
    }
}
