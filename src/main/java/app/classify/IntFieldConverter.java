/*
 * Maps a JSON object to a ClassifyResult.Kind by reading one integer field. Codes 1, 2, 4 and 6
 * each pick a kind, code 1 is split further by a second integer flag, and any other code gives
 * null.
 */
package app.classify;

import android.util.Base64;

import org.json.JSONObject;

public final class IntFieldConverter implements JsonConverter<JSONObject, ClassifyResult.Kind> {
    @Override
    public final ClassifyResult.Kind convert(JSONObject jsonObject) {
        // A missing or unparsable field reads as -1, which matches no code, so the method returns
        // null.
        int code = jsonObject.optInt(new String(Base64.decode("dGFn\n", 0)), -1);
        if (code == 1) {
            return 1 == jsonObject.optInt(new String(Base64.decode("aXNfcHJl\n", 0)), 0) ? ClassifyResult.Kind.CODE_ONE_FLAGGED : ClassifyResult.Kind.CODE_ONE;
        }
        if (code == 2) {
            return ClassifyResult.Kind.CODE_TWO;
        }
        if (code == 4) {
            return ClassifyResult.Kind.CODE_FOUR;
        }
        if (code != 6) {
            return null;
        }
        return ClassifyResult.Kind.CODE_SIX;
    }
}
