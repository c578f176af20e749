package app.keyboard.spacebar;

import android.content.Context;

import org.json.JSONObject;

/**
 * The key-tap effect a theme sets: mode 0 none/built in, 1 files on disk, 2 assets. dataPath is the
 * effect's tap_effect.json, drawablePath the folder of its frames; config is the parsed effect.
 */
public class TapEffect {
    public int mode;
    public int type;
    public JSONObject config;
    public JSONObject effect;
    public String dataPath;
    public String drawablePath;
    public Context context;

    /** Points the effect at a tap_effect.json (a file for mode 1, an asset for mode 2). */
    public void setSource(int mode, String drawablePath, String dataPath) {
        this.mode = mode;
        this.drawablePath = drawablePath;
        this.dataPath = dataPath;
        this.config = TapEffectUtil.createConfig(mode, dataPath);
    }
}
