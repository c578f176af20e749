package parse;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.parser.GifResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser for Lansaro lists (source type 4: its GIFs and the stickers of one pack): items under
 * "items", each with "id", "url", "preview", "mp4", "width" and "height"; the cursor under "next".
 */
public final class LansaroParser implements GifResponseParser {
    @Override
    public final JSONArray getGifArray(JSONObject response) {
        return response.optJSONArray("items");
    }

    @Override
    public final List<GifBean> parseGifs(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<GifBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || item.optString("url").isEmpty()) {
                continue;
            }
            GifBean bean = new GifBean();
            bean.id = item.optString("id");
            bean.fromWhere = "lansaro";
            bean.url = item.optString("url");
            bean.tinyUrl = item.optString("preview", bean.url);
            bean.mp4Url = item.optString("mp4", null);
            bean.width = item.optInt("width");
            bean.height = item.optInt("height");
            list.add(bean);
        }
        return list;
    }

    @Override
    public final String getNextPage(JSONObject response) {
        return response.optString("next", null);
    }
}
