package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevel.kb.predict.PredictItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the sticker predict config: one PredictItem per JSON object of the array. */
public final class JsonListParser {
    private static final Gson GSON = new Gson();

    private JsonListParser() {
    }

    /**
     * With skipInvalid, entries that are not objects or don't parse are left out; otherwise they
     * throw. A relative picture URL gets urlPrefix in front ("" leaves URLs as they are).
     */
    public static List<PredictItem> parseList(JSONArray array, boolean skipInvalid, String urlPrefix) {
        List<PredictItem> items = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                String url = object.optString("url", "");
                if (!TextUtils.isEmpty(urlPrefix) && !TextUtils.isEmpty(url) && !url.contains("://")) {
                    object.put("url", urlPrefix + url);
                }
                items.add(GSON.fromJson(object.toString(), PredictItem.class));
            } catch (Exception e) {
                if (!skipInvalid) {
                    throw new IllegalArgumentException("bad sticker entry " + i, e);
                }
            }
        }
        return items;
    }
}
