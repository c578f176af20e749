package app.whitelist;

import org.json.JSONObject;

/** One entry of the suggestion whitelist config: a host package where web suggestions may show. */
public final class WhiteListItem {
    public String packageName;

    /** False when the entry names no package. */
    public boolean parse(JSONObject obj) {
        packageName = obj.optString("package", "");
        return !packageName.isEmpty();
    }
}
