package suggestion;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;

/** The recommendation list kept between starts, as JSON in the app's preferences. */
public final class SuggestionStore {
    static final String KEY = "key_suggestion_store_items";

    public String readJson() {
        return PrefUtils.getString(AppContextHolder.get(), null, KEY, "");
    }

    public void save(String json) {
        PrefUtils.putString(AppContextHolder.get(), null, KEY, json);
    }

    public String toJson(List<SuggestionItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (SuggestionItem item : items) {
                JSONObject obj = new JSONObject();
                obj.put("id", item.id);
                obj.put("rawJson", item.rawJson);
                obj.put("index", item.index);
                obj.put("state", item.state);
                array.put(obj);
            }
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which these fields never hold
        }
        return array.toString();
    }

    /** The stored items in their stored order; empty when nothing (readable) is stored. */
    public List<SuggestionItem> getItems() {
        List<SuggestionItem> items = new ArrayList<>();
        String json = readJson();
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SuggestionItem item = new SuggestionItem();
                item.id = obj.optString("id", null);
                item.rawJson = obj.optString("rawJson", null);
                item.index = obj.optInt("index", i);
                item.state = obj.optInt("state");
                items.add(item);
            }
        } catch (JSONException e) {
            items.clear();
        }
        return items;
    }
}
