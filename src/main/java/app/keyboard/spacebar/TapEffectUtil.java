package app.keyboard.spacebar;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.util.FileUtils;
import globals.AppGlobals;
import report.ErrorReporter;

/** Reads tap-effect descriptions (tap_effect.json) from files, assets or raw resources. */
public final class TapEffectUtil {
    private TapEffectUtil() {
    }

    /**
     * The effect config of a source: mode 1 reads the file at dataPath, mode 2 the asset; mode 0 or
     * a missing file gives an empty config. The config always carries its "mode".
     */
    public static JSONObject createConfig(int mode, String dataPath) {
        JSONObject config = null;
        if (!TextUtils.isEmpty(dataPath)) {
            if (mode == 1 && FileUtils.exists(dataPath)) {
                config = parse(FileUtils.readFile(dataPath));
            } else if (mode == 2 && AppGlobals.context != null) {
                try (InputStream in = AppGlobals.context.getAssets().open(dataPath)) {
                    config = parse(FileUtils.readAll(new InputStreamReader(in)));
                } catch (IOException e) {
                    ErrorReporter.report("app/keyboard/spacebar/TapEffectUtil", "createConfig", e);
                }
            }
        }
        if (config == null) {
            config = new JSONObject();
        }
        try {
            config.put("mode", mode);
        } catch (JSONException ignored) {
        }
        return config;
    }

    /** The effect in raw resource resId of context, or null when there is none. */
    public static JSONObject createEffect(int resId, Context context) {
        if (resId <= 0 || context == null) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return parse(FileUtils.readAll(new InputStreamReader(in)));
        } catch (IOException e) {
            ErrorReporter.report("app/keyboard/spacebar/TapEffectUtil", "createEffect", e);
            return null;
        }
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            ErrorReporter.report("app/keyboard/spacebar/TapEffectUtil", "parse", e);
            return null;
        }
    }
}
