package parse;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import org.json.JSONObject;

/**
 * Parser for Gifskey GIF lists (source type 6): items under "data", each with its renditions under
 * "images" ("original" with url, mp4, width and height; "fixed_width_small" as the preview), the
 * paging under "pagination" (offset, count, total_count). The next page starts at offset + count.
 */
public final class GifskeyParser extends ItemListParser {
    public GifskeyParser() {
        super("data");
    }

    @Override
    protected final GifBean parseItem(JSONObject item) {
        JSONObject images = item.optJSONObject("images");
        JSONObject original = images == null ? null : images.optJSONObject("original");
        if (original == null) {
            return null;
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
        return bean;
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
