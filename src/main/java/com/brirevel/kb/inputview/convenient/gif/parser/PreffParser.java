/*
 * Reads a paged GIF response: Gson maps the "gifs" array into GifBean objects, and the next-page
 * token comes from the "pagination" object.
 */
package com.brirevel.kb.inputview.convenient.gif.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreffParser implements GifResponseParser {
    @Override
    public final JSONArray getGifArray(JSONObject responseJson) {
        return responseJson.optJSONArray("gifs");
    }

    @Override
    public final List<GifBean> parseGifs(JSONArray array) {
        // A missing or non-array "gifs" value makes optJSONArray return null, and this method then
        // also returns null, not an empty list.
        if (array == null) {
            return null;
        }
        Gson gson = new Gson();
        List<GifBean> list = gson.fromJson(array.toString(), new TypeToken<List<GifBean>>() {
        }.getType());
        return list;
    }

    @Override
    public final String getNextPage(JSONObject responseJson) {
        String next = null;
        JSONObject pagination = responseJson.optJSONObject("pagination");
        if (pagination != null) {
            // optString gives an empty string when "next" is absent, so callers get null only when
            // "pagination" itself is missing.
            next = pagination.optString("next");
        }
        return next;
    }
}
