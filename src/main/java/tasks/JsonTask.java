package tasks;

import org.json.JSONObject;

/**
 * A task set by a JSON config object: parse() reads its fields, execute() applies them. A task counts as on once it
 * has been given its config.
 */
public abstract class JsonTask {
    public JSONObject data;

    public void parse(JSONObject dataObject) {
        data = dataObject;
    }

    public abstract void execute();

    public boolean isEnabled() {
        return data != null;
    }
}
