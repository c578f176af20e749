package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads single values out of small JSON documents such as a sticker zip's config.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The value of key as text; "" when the key is missing or the text is not a JSON object. */
    public static String getString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
