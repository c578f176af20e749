package parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifskeyParserTest {
    @Test
    public void readsItemsAndPagesOnUntilTheTotal() throws Exception {
        JSONObject page = new JSONObject("{\"data\":[{\"id\":\"a\",\"images\":{\"original\":{\"url\":\"u.gif\","
                + "\"mp4\":\"u.mp4\",\"width\":200,\"height\":100},\"fixed_width_small\":{\"url\":\"s.gif\"}}}],"
                + "\"pagination\":{\"offset\":0,\"count\":1,\"total_count\":2}}");
        GifskeyParser parser = new GifskeyParser();
        List<GifBean> gifs = parser.parseGifs(parser.getGifArray(page));
        assertEquals(1, gifs.size());
        assertEquals("u.gif", gifs.get(0).url);
        assertEquals("s.gif", gifs.get(0).tinyUrl);
        assertEquals("gifskey", gifs.get(0).fromWhere);
        assertEquals("1", parser.getNextPage(page));
        page.getJSONObject("pagination").put("offset", 1);
        assertNull(parser.getNextPage(page));
    }
}
