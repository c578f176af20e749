/*
 * Lenient JSON readers that return a default or null instead of throwing. Arrays and objects are
 * accepted either as nested JSON values or as strings that contain JSON text. BackgroundFactory
 * uses these readers to pull colors, alphas and corner radii out of a shape spec.
 */
package widget;

import android.graphics.Color;
import android.text.TextUtils;

import ad.AdUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    /**
     * Returns def for a null object, an empty key, a missing or empty value, or any string that
     * Color.parseColor rejects by throwing.
     */
    public static int optColor(JSONObject json, String key, int def) {
        if (json == null || TextUtils.isEmpty(key)) {
            return def;
        }
        try {
            String colorStr = json.optString(key);
            if (TextUtils.isEmpty(colorStr)) {
                return def;
            }
            return Color.parseColor(colorStr);
        } catch (Throwable e) {
            AdUtils.getInstance().getClass();
            return def;
        }
    }

    public static float optFloat(JSONObject json, String key, float def) {
        if (!(json == null || TextUtils.isEmpty(key))) {
            try {
                // optDouble returns def when the key is missing or the value cannot be read as a
                // number, and it parses numeric strings such as "0.5".
                return (float) json.optDouble(key, def);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Copies the "radius" array into an int[], float[] or String[] target only when the array has
     * at least as many entries as the target. For example, four radii and a float[8] target leave
     * the target unchanged.
     */
    public static void fillRadii(JSONObject json, Object array) {
        if (json == null || TextUtils.isEmpty("radius")) {
            return;
        }
        try {
            JSONArray radii = optJsonArray("radius", json);
            if (radii != null) {
                if ((array instanceof int[]) && radii.length() >= ((int[]) array).length) {
                    for (int i = 0; i < ((int[]) array).length; i++) {
                        ((int[]) array)[i] = radii.optInt(i);
                    }
                } else if ((array instanceof float[]) && radii.length() >= ((float[]) array).length) {
                    for (int i = 0; i < ((float[]) array).length; i++) {
                        ((float[]) array)[i] = (float) radii.optDouble(i);
                    }
                } else if ((array instanceof String[]) && radii.length() >= ((String[]) array).length) {
                    for (int i = 0; i < ((String[]) array).length; i++) {
                        ((String[]) array)[i] = radii.optString(i);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * If the key holds no nested array, its string value is parsed as a JSON array. A parse
     * failure, or a null json, is caught and gives null.
     */
    public static JSONArray optJsonArray(String key, JSONObject json) {
        JSONArray result;
        try {
            JSONArray array = json.optJSONArray(key);
            if (array == null) {
                String value = json.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    result = new JSONArray(value);
                    return result;
                }
            }
            result = array;
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Works like optJsonArray but for objects: a nested object is returned as is, a non-empty
     * string is parsed, and any failure gives null.
     */
    public static JSONObject optJsonObject(String key, JSONObject json) {
        JSONObject result;
        try {
            JSONObject object = json.optJSONObject(key);
            if (object == null) {
                String value = json.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    result = new JSONObject(value);
                    return result;
                }
            }
            result = object;
            return result;
        } catch (Throwable e) {
            return null;
        }
    }
}
