package config;

import android.text.TextUtils;
import android.util.Base64;

import com.minovik.business.MinovikContext;
import com.minovik.business.SugServer;

import app.prefs.process.PrefUtils;

import com.brirevel.kb.util.DebugConfig;

import org.json.JSONObject;

import tasks.JsonTask;

public final class PrefValueTask extends JsonTask {

    public String value = "";

    /**
     * A missing key gives an empty string from optString.
     */
    @Override
    public final void parse(JSONObject dataObject) {
        super.parse(dataObject);
        value = dataObject.optString(
                new String(Base64.decode("Y2hhbmdlX3N1Z19ob3N0\n", 0))
        );
    }

    @Override
    public final void execute() {
        // An empty value leaves the stored preference as it is.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String current = SugServer.current;
        PrefUtils.saveString(
                MinovikContext.context,
                new String(Base64.decode("a2V5X2J1c2luZXNzX2hvc3Q=\n", 0)),
                value);
        if (DebugConfig.DEBUG) {
            new String(Base64.decode("UWFNb2RlTWFuYWdlcg==\n", 0));
            new String(Base64.decode("5bey5YiH5o2i5Yiw5oyH5a6aSG9zdA==\n", 0));
        }
    }
}
