package app.suggest5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.SyncTask;

/** Fetches the browser navigation list ({"navigations": [...]}) that LocalDataSource hands out. */
public final class DataSyncTask extends SyncTask {
    public DataSyncTask() {
        super("/suggestion/navigation", "key_last_update_sug_navigation_time", 6 * 60 * 60 * 1000L);
    }

    @Override
    protected boolean save(String answer) {
        JSONArray list;
        try {
            list = new JSONObject(answer).optJSONArray("navigations");
        } catch (JSONException e) {
            return false;
        }
        if (list == null) return false;
        LocalDataSource.save(list.toString());
        return true;
    }
}
