/*
 * Builds a map from a cached JSON array string. Each object element is stored as its JSON text,
 * keyed by the value of one of its fields, and that field is blanked before the text is stored.
 */
package app.suggest6;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.classify.JsonConverter;
import app.classify.KeyPresenceConverter;
import app.media.AppDataUtil;

public final class JsonItemCache {
    /**
     * Stays null when the cache string is empty, the array is empty or parsing fails.
     */
    public HashMap itemMap;

    public JsonConverter converter;

    /**
     * The converter is assigned after parse, so a parse failure leaves it unset as well.
     */
    public JsonItemCache(String cacheKey, KeyPresenceConverter converter) {
        try {
            parse(cacheKey);
            this.converter = converter;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void parse(String cacheKey) throws JSONException {
        String cacheString = AppDataUtil.getCacheString(cacheKey, "");
        if (TextUtils.isEmpty(cacheString)) {
            return;
        }
        // Malformed text throws JSONException here, and the constructor catches it.
        JSONArray js = new JSONArray(cacheString);
        int size = js.length();
        if (size <= 0) {
            return;
        }
        itemMap = new HashMap(size);
        for (int i = 0; i < size; i++) {
            String itemKey;
            // optJSONObject returns null for elements that are not objects, and those are skipped.
            JSONObject item = js.optJSONObject(i);
            if (null != item) {
                // The field name is Base64-decoded. A missing field gives an empty key, and a
                // later element with the same key replaces an earlier one.
                itemKey = item.optString(new String(Base64.decode("ZGlyZWN0X25hdl9rZXl3b3Jkcw==\n", Base64.DEFAULT)));
                // After its value has been used as the key, the field is overwritten with an empty
                // string, so the stored text keeps it only empty.
                item.put(new String(Base64.decode("ZGlyZWN0X25hdl9rZXl3b3Jkcw==\n", Base64.DEFAULT)), "");
                String itemString = item.toString();
                itemMap.put(itemKey, itemString);
            }
        }
    }
}
