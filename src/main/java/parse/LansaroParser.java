package parse;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import org.json.JSONObject;

/**
 * Parser for Lansaro lists (source type 4: its GIFs and the stickers of one pack): items under
 * "items", each with "id", "url", "preview", "mp4", "width" and "height"; the cursor under "next".
 */
public final class LansaroParser extends ItemListParser {
    public LansaroParser() {
        super("items");
    }

    @Override
    protected final GifBean parseItem(JSONObject item) {
        if (item.optString("url").isEmpty()) {
            return null;
        }
        GifBean bean = new GifBean();
        bean.id = item.optString("id");
        bean.fromWhere = "lansaro";
        bean.url = item.optString("url");
        bean.tinyUrl = item.optString("preview", bean.url);
        bean.mp4Url = item.optString("mp4", null);
        bean.width = item.optInt("width");
        bean.height = item.optInt("height");
        return bean;
    }

    @Override
    public final String getNextPage(JSONObject response) {
        return response.optString("next", null);
    }
}
