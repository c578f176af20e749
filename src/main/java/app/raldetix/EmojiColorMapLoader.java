/*
 * Background task that loads the bundled emoji color map and publishes it. call reads
 * emoji/emoji_color_map.json and stores the parsed object both in the owner's colorMap and in the
 * shared ColorMapHolder instance. It then calls ColorMapHolder.notifyColorMapChanged. An
 * unreadable asset is reported and call returns null; malformed JSON throws JSONException out of
 * call to whoever runs the task.
 */
package app.raldetix;

import android.content.Context;
import android.text.TextUtils;

import app.emoji.history.ColorMapHolder;
import report.ErrorReporter;
import app.util.FileUtils;

import com.brirevel.kb.util.AppStateUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiColorMapLoader implements Callable<Object> {
    public final JsonRaldeTix owner;
    public final Context context;

    public EmojiColorMapLoader(JsonRaldeTix jsonRaldeTix, Context context) {
        this.owner = jsonRaldeTix;
        this.context = context;
    }

    @Override
    public final Object call() throws JSONException {
        JsonRaldeTix jsonRaldeTix = this.owner;
        InputStream inputStream = null;
        try {
            try {
                inputStream = this.context.getAssets().open("emoji/emoji_color_map.json");
                String json = FileUtils.readToString(new InputStreamReader(inputStream));
                // An empty file leaves both maps as they were.
                if (!TextUtils.isEmpty(json)) {
                    jsonRaldeTix.colorMap = new JSONObject(json);
                    ColorMapHolder.getInstance().colorMap = jsonRaldeTix.colorMap;
                }
                // Runs even when the file was empty, so a notification follows every successful
                // read.
                ColorMapHolder.notifyColorMapChanged();
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/SystemStyle$1", "call", e);
                e.toString();
            }
        } catch (Throwable th) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/SystemStyle$1", "call", th);
            throw th;
        } finally {
            // The stream is closed on every path, including the rethrown one.
            AppStateUtils2.closeQuietly(inputStream);
        }
        return null;
    }
}
