package compat;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored state of a download that no longer runs: its state (5 = complete), where the file
 * is and how far it got. Kept as JSON under the download's name.
 */
public final class CacheRecord {
    public int state;
    public String directory;
    public String fileName;
    public int progress;

    /** The record stored under name, or null when there is none or it cannot be read. */
    public static CacheRecord find(SharedPreferences store, String name) {
        String json = store.getString(name, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            CacheRecord record = new CacheRecord();
            record.state = o.optInt("state");
            record.directory = o.optString("directory");
            record.fileName = o.optString("fileName");
            record.progress = o.optInt("progress");
            return record;
        } catch (JSONException e) {
            return null;
        }
    }
}
