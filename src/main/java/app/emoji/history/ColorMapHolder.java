package app.emoji.history;

import java.io.File;

import org.json.JSONObject;

import emoji.history.EmojiViewProvider;
import globals.AppGlobals;

/**
 * The colour map of the emoji style in use (emoji code to its coloured variants), shared by the
 * emoji styles that load it and the emoji pages that draw with it.
 */
public final class ColorMapHolder {
    private static final ColorMapHolder INSTANCE = new ColorMapHolder();

    public JSONObject colorMap;

    public static ColorMapHolder getInstance() {
        return INSTANCE;
    }

    /** Where the downloaded one-colour emoji zip is kept. */
    public static String getColorZipPath() {
        return new File(AppGlobals.context.getFilesDir(), "emoji/one_color.zip").getAbsolutePath();
    }

    /** The emoji pages are built again, with the new map, the next time they show. */
    public static void notifyColorMapChanged() {
        EmojiViewProvider.instance.reset(AppGlobals.context, true, false);
    }
}
