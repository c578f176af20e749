/*
 * Converter step, built over a UrlFetcher that is handed to the Converter base, that parses its
 * string input into a JSONObject. Null input or malformed JSON gives null, and a parse error is
 * reported and printed first.
 */
package app.data.fetch;

import org.json.JSONException;
import org.json.JSONObject;

import loader.Converter;

import report.ErrorReporter;

public final class JsonObjectConverter extends Converter {
    public JsonObjectConverter(UrlFetcher urlFetcher) {
        super(urlFetcher);
    }

    @Override
    public final Object convert(Object input) {
        String json = (String) input;
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                ErrorReporter.report("com/preff/kb/common/data/impl/fetchers/String2JSONObjectConverter", "convert", e);
                e.printStackTrace();
            }
        }
        return null;
    }
}
