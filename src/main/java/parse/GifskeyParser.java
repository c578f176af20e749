package parse;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.parser.GifResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser for Gifskey GIF lists (source type 6): items under "data", each with its renditions under
 * "images" ("original" with url, mp4, width and height; "fixed_width_small" as the preview), the
 * paging under "pagination" (offset, count, total_count). The next page starts at offset + count.
 */
public final class GifskeyParser implements GifResponseParser {
    @Override
    public final JSONArray getGifArray(JSONObject response) {
        return response.optJSONArray("data");
    }

    @Override
    public final List<GifBean> parseGifs(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<GifBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            JSONObject images = item == null ? null : item.optJSONObject("images");
            JSONObject original = images == null ? null : images.optJSONObject("original");
            if (original == null) {
                continue;
            }
            GifBean bean = new GifBean();
            bean.id = item.optString("id");
            bean.fromWhere = "gifskey";
            bean.url = original.optString("url");
            bean.mp4Url = original.optString("mp4", null);
            bean.width = original.optInt("width");
            bean.height = original.optInt("height");
            JSONObject preview = images.optJSONObject("fixed_width_small");
            bean.tinyUrl = preview != null ? preview.optString("url") : bean.url;
            list.add(bean);
        }
        return list;
    }

    @Override
    public final String getNextPage(JSONObject response) {
        JSONObject pagination = response.optJSONObject("pagination");
        if (pagination == null) {
            return null;
        }
        int next = pagination.optInt("offset") + pagination.optInt("count");
        return next < pagination.optInt("total_count") ? String.valueOf(next) : null;
    }
}
