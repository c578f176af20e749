package parse;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.parser.GifResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GIF list whose items stand in one array of the response under arrayKey; each item object is
 * read by parseItem, and an item it returns null for is left out.
 */
public abstract class ItemListParser implements GifResponseParser {
    private final String arrayKey;

    protected ItemListParser(String arrayKey) {
        this.arrayKey = arrayKey;
    }

    protected abstract GifBean parseItem(JSONObject item);

    @Override
    public final JSONArray getGifArray(JSONObject response) {
        return response.optJSONArray(arrayKey);
    }

    @Override
    public final List<GifBean> parseGifs(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<GifBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            GifBean bean = item == null ? null : parseItem(item);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }
}
