/*
 * Contract for turning a JSON object into a ClassifyResult.Kind; the implementations shown return
 * null when their rule does not match.
 */
package app.classify;

import org.json.JSONObject;

public interface JsonConverter<FROM, TO> {
    ClassifyResult.Kind convert(JSONObject jsonObject);
}
