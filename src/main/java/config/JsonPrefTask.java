package config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.prefs.process.PrefUtils;

import com.brirevel.kb.util.DebugConfig;

import org.json.JSONObject;

import tasks.JsonTask;

public final class JsonPrefTask extends JsonTask {
    static {
        new String(Base64.decode("QXBwZW5kUGFyYW1zUWFNb2Rl\n", 0));
    }

    /**
     * Stays empty until parse runs.
     */
    public String jsonValue = "";
    public final Context context;
    public boolean mEnabled = false;

    public JsonPrefTask(Context context) {
        this.context = context;
    }

    /**
     * False until execute runs with a non-empty value.
     */
    @Override
    public final boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public final void parse(JSONObject dataObject) {
        super.parse(dataObject);
        // The nested object is kept as its JSON text.
        JSONObject nested = dataObject.optJSONObject(
                new String(Base64.decode("YXBwZW5kX2RlYnVnX3BhcmFtcw==\n", 0))
        );
        jsonValue = nested == null ? "" : nested.toString();
        if (DebugConfig.DEBUG) {
            new String(Base64.decode("QXBwZW5kUGFyYW1zUWFNb2Rl\n", 0));
            new String(Base64.decode("bUFwcGVuZERlYnVnUGFyYW1zIGlzIA==\n", 0));
        }
    }

    /**
     * The value is saved even when empty, so an empty value overwrites what was stored.
     */
    @Override
    public final void execute() {
        mEnabled = !TextUtils.isEmpty(jsonValue);
        PrefUtils.saveString(
                context,
                new String(Base64.decode("a2V5X2FwcGVuZF9wYXJhbXM=\n", 0)),
                jsonValue);
    }
}
