package enginelist;

import app.search.SearchEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The web search engines offered in the keyboard's search picker, in the order shown. */
public final class EngineListHolder {
    public final List<SearchEngine> engines = new ArrayList<>();

    public SearchEngine getEngine(int index) {
        return engines.get(index);
    }

    /** The built-in engine first, then each engine of the JSON config (see SearchEngine.loadFromJson). */
    public static EngineListHolder fromConfig(JSONArray config) {
        EngineListHolder holder = new EngineListHolder();
        holder.engines.add(SearchEngine.createBing());
        if (config != null) {
            for (int i = 0; i < config.length(); i++) {
                JSONObject json = config.optJSONObject(i);
                if (json != null) {
                    SearchEngine engine = new SearchEngine();
                    engine.loadFromJson(json);
                    holder.engines.add(engine);
                }
            }
        }
        return holder;
    }
}
