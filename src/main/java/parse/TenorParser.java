package parse;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser for Tenor GIF lists (source type 2): items under "results", each with its formats in
 * media[0] ("gif", "tinygif", "mp4", each with a "url" and "dims"), the cursor under "next".
 */
public final class TenorParser extends ItemListParser {
    public TenorParser() {
        super("results");
    }

    @Override
    protected final GifBean parseItem(JSONObject item) {
        JSONArray media = item.optJSONArray("media");
        JSONObject formats = media == null ? null : media.optJSONObject(0);
        if (formats == null) {
            return null;
        }
        GifBean bean = new GifBean();
        bean.id = item.optString("id");
        bean.fromWhere = "tenor";
        JSONObject gif = formats.optJSONObject("gif");
        if (gif != null) {
            bean.url = gif.optString("url");
            JSONArray dims = gif.optJSONArray("dims");
            if (dims != null && dims.length() == 2) {
                bean.width = dims.optInt(0);
                bean.height = dims.optInt(1);
            }
        }
        JSONObject tiny = formats.optJSONObject("tinygif");
        bean.tinyUrl = tiny != null ? tiny.optString("url") : bean.url;
        JSONObject mp4 = formats.optJSONObject("mp4");
        if (mp4 != null) {
            bean.mp4Url = mp4.optString("url");
        }
        return bean;
    }

    @Override
    public final String getNextPage(JSONObject response) {
        return response.optString("next", null);
    }
}
