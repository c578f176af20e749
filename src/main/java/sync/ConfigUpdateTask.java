package sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.minovik.business.MinovikContext;

import keys.PrefKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fetches the suggestion module's switches ({"data": {name: value}}) into the preference file its
 * readers use (PrefKeys.prefFile): whole numbers as ints, the rest as strings.
 */
public final class ConfigUpdateTask extends SyncTask {
    public ConfigUpdateTask() {
        super("/suggestion/config", "key_last_update_sug_config_time", 2 * 60 * 60 * 1000L);
    }

    @Override
    protected boolean save(String answer) {
        JSONObject data;
        try {
            data = new JSONObject(answer).optJSONObject("data");
        } catch (JSONException e) {
            return false;
        }
        if (data == null) return false;
        SharedPreferences.Editor editor = MinovikContext.application
                .getSharedPreferences(PrefKeys.prefFile, Context.MODE_PRIVATE).edit();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = data.opt(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value != null) {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.apply();
        return true;
    }
}
