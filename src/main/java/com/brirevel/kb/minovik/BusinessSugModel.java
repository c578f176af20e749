package com.brirevel.kb.minovik;

import org.json.JSONObject;

/**
 * One business (store-ad) suggestion as the server sent it, and the suggestion module's own model
 * built from the same JSON (sugModel, handed back to the module when it is clicked).
 */
public class BusinessSugModel {
    public JSONObject data;
    public String title;
    public Object sugModel;

    public void parseData(JSONObject json) {
        data = json;
        title = json.optString("title");
    }
}
