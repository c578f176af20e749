package operation;

import org.json.JSONObject;

/** Handles one type of operation push; the push's JSON is handed over as it came. */
public interface OperationHandler {
    void handle(JSONObject push);
}
