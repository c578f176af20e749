/*
 * Contract a GIF source implements to pull the item array, the typed GifBean list and the
 * next-page token out of its JSON response.
 */
package com.brirevel.kb.inputview.convenient.gif.parser;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GifResponseParser {
    JSONArray getGifArray(JSONObject response);

    List<GifBean> parseGifs(JSONArray array);

    String getNextPage(JSONObject response);
}
