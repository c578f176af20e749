package settings;

import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;

import android.content.Context;

/**
 * Which server the GIF lists come from. The source type is kept in the preferences under
 * KEY_SOURCE_TYPE; Tenor unless Gifskey is stored.
 */
public final class GifSourceSettings {

    public static final GifSourceSettings INSTANCE = new GifSourceSettings();

    public static final String KEY_SOURCE_TYPE = "key_gif_source_type";
    public static final int SOURCE_TENOR = 2;
    public static final int SOURCE_GIFSKEY = 6;

    private GifSourceSettings() {
    }

    public boolean isGifskeySource() {
        Context context = AppContextHolder.get();
        return context != null && PrefUtils.getInt(context, SOURCE_TENOR, KEY_SOURCE_TYPE) == SOURCE_GIFSKEY;
    }
}
