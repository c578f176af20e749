/*
 * Unwraps a server reply envelope: parses the string input as a JSON object and returns its data
 * field as a string, but only when errno is 0. Parse errors are reported and give null.
 */
package app.data.fetch;

import org.json.JSONException;
import org.json.JSONObject;

import loader.Converter;
import loader.DataLoader;

import report.ErrorReporter;

public final class ServerJsonConverter extends Converter {
    public ServerJsonConverter(DataLoader dataLoader) {
        super(dataLoader);
    }

    @Override
    public final Object convert(Object input) {
        String json = (String) input;
        if (json != null) {
            try {
                JSONObject response = new JSONObject(json);
                // A missing errno reads as -1 and counts as failure. With errno 0 but no data
                // field, optString yields an empty string, not null. E.g.
                // {"errno":0,"data":{"a":1}} returns the text {"a":1}.
                return response.optInt("errno", -1) == 0 ? response.optString("data") : null;
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter", "convert", e);
                e.printStackTrace();
            }
        }
        return null;
    }
}
