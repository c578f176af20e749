package websearch;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.process.PrefUtils;
import enginelist.EngineListHolder;
import keys.PrefKeys;
import popup.SearchEngineListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The keyboard web search's engines: the built-in one plus the configured list
 * (key_web_search_engine_list), with the last chosen engine (key_web_search_engine_last_name_v2)
 * selected and marked visible.
 */
public final class WebSearchEngineSource extends SearchEngineSource {
    public final EngineListHolder engines;
    public final SearchEngineListener listener;
    public int selectedIndex;

    public WebSearchEngineSource(Context context, SearchEngineListener listener) {
        this.listener = listener;
        JSONArray config = null;
        String json = PrefUtils.getString(context, PrefKeys.PREF_FILE_NAME, "key_web_search_engine_list", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        engines = EngineListHolder.fromConfig(config);
        String lastName = PrefUtils.getString(context, PrefKeys.PREF_FILE_NAME, "key_web_search_engine_last_name_v2", "");
        for (int i = 0; i < engines.engines.size(); i++) {
            if (TextUtils.equals(engines.getEngine(i).engineName, lastName)) {
                selectedIndex = i;
            }
        }
        engines.getEngine(selectedIndex).visible = true;
    }

    @Override
    public EngineListHolder getEngineList() {
        return engines;
    }
}
