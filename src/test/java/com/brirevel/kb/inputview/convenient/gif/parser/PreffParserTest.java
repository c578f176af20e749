package com.brirevel.kb.inputview.convenient.gif.parser;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreffParserTest {
    @Test
    public void readsGifPageAndNextToken() throws Exception {
        JSONObject response = new JSONObject("{\"gifs\":[{\"id\":\"g1\",\"fromWhere\":\"tenor\","
                + "\"tinyUrl\":\"http://h/1.gif\",\"mp4Url\":\"http://h/1.mp4\",\"width\":200,\"height\":120}],"
                + "\"pagination\":{\"next\":\"p2\"}}");
        GifResponseParser parser = new PreffParser();
        List<GifBean> gifs = parser.parseGifs(parser.getGifArray(response));
        assertEquals(1, gifs.size());
        assertEquals("g1", gifs.get(0).id);
        assertEquals("http://h/1.mp4", gifs.get(0).mp4Url);
        assertEquals(120, gifs.get(0).height);
        assertEquals("p2", parser.getNextPage(response));
    }
}
