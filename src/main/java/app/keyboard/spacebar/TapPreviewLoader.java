package app.keyboard.spacebar;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.util.FileUtils;
import report.ErrorReporter;

/** Loads a theme's key-tap previews: the entries of its raw tap_preview JSON array. */
public final class TapPreviewLoader {
    private TapPreviewLoader() {
    }

    /** Null when the theme has no tap_preview resource or it can't be read. */
    public static ArrayList<Object> load(int resId, Context context) {
        if (resId <= 0 || context == null) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(resId)) {
            JSONArray array = new JSONArray(FileUtils.readAll(new InputStreamReader(in)));
            ArrayList<Object> previews = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                previews.add(array.get(i));
            }
            return previews;
        } catch (IOException | JSONException e) {
            ErrorReporter.report("app/keyboard/spacebar/TapPreviewLoader", "load", e);
            return null;
        }
    }
}
