/*
 * Describes a web search engine by display name, URL template, icon, brand color and query
 * markers. createBing fills built-in defaults, and loadFromJson overwrites the fields that can be
 * configured remotely.
 */
package app.search;

import com.brirevel.kb.keyboard.R;

import org.json.JSONObject;

public final class SearchEngine {
    public static SearchEngine createBing() {
        SearchEngine se = new SearchEngine();
        se.engineName = "Bing";
        // The %s slot takes the search term.
        se.searchUrl = "https://m.ibrowser.io/search?search_term=%s&brand=bk&lat=40.714271545410156&lng=-74.00596618652344";
        se.iconRes = R.drawable.web_search_engine_bing; // initialize with local resource
        se.colorString = "#0D8484";
        se.identityPrefix = "bing.com";
        se.queryPrefix = "q";
        se.showClose = false;
        se.full = false;
        return se;
    }

    public String imageUrl;
    public String searchUrl;
    public String engineName;
    public String colorString;
    public String identityPrefix;
    public String queryPrefix;
    public int iconRes;
    public boolean visible;
    public boolean showClose;
    public boolean full;

    /**
     * Missing keys become empty strings or false through optString and optBoolean. iconRes and
     * visible are left untouched, so a default icon survives loading. Several JSON keys differ
     * from the field names; for example, searchIdentityPrefix fills identityPrefix.
     */
    public final void loadFromJson(JSONObject json) {
        this.imageUrl = json.optString("imageUrl");
        this.searchUrl = json.optString("searchUrl");
        this.engineName = json.optString("engineName");
        this.colorString = json.optString("colorString");
        this.identityPrefix = json.optString("searchIdentityPrefix");
        this.queryPrefix = json.optString("searchQueryPrefix");
        this.showClose = json.optBoolean("isShowClose");
        this.full = json.optBoolean("isFull");
    }
}
