/*
 * Converter step that parses its string input into a JSONArray. Null input gives null. Malformed
 * JSON is reported and printed, then also gives null.
 */
package app.data.fetch;

import org.json.JSONArray;
import org.json.JSONException;

import loader.Converter;

import report.ErrorReporter;

public final class JsonArrayConverter extends Converter {
    public JsonArrayConverter(Converter converter) {
        super(converter);
    }

    @Override
    public final Object convert(Object input) {
        // The input must be a String or null; this cast sits outside the JSONException handler.
        String json = (String) input;
        if (json != null) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                ErrorReporter.report("com/preff/kb/common/data/impl/fetchers/String2JSONArrayConverter", "convert", e);
                e.printStackTrace();
            }
        }
        return null;
    }
}
