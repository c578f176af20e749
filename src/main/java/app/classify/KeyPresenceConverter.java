/*
 * Classifies a JSON object as KEY_PRESENT when it contains one fixed key, whatever that key's
 * value, and returns null otherwise.
 */
package app.classify;

import android.util.Base64;

import org.json.JSONObject;

public final class KeyPresenceConverter implements JsonConverter<JSONObject, ClassifyResult.Kind> {
    @Override
    public final ClassifyResult.Kind convert(JSONObject jsonObject) {
        if (jsonObject.has(new String(Base64.decode("ZGlyZWN0X25hdl9rZXl3b3Jkcw==\n", 0)))) {
            return ClassifyResult.Kind.KEY_PRESENT;
        }
        return null;
    }
}
