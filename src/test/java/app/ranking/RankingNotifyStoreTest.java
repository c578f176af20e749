package app.ranking;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.ranking.model.DicRankingData;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.prefs.process.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class RankingNotifyStoreTest {

    private static DicRankingData entry(String stroke, String candidate) {
        DicRankingData data = new DicRankingData();
        data.mStroke = stroke;
        data.mCandidate = candidate;
        data.mIsLocal = true;
        return data;
    }

    @Test
    public void addedEntriesAreKeptInOrder() throws Exception {
        App app = App.getInstance();
        RankingNotifyStore.appendNotifyEntry(app, entry("lol", "\uD83D\uDE02"));
        RankingNotifyStore.appendNotifyEntry(app, entry("ok", "\uD83D\uDC4C"));
        JSONArray stored = new JSONArray(PrefUtils.getString(app, "ranking_emoji_local_word_newver_pref", "key_notify", ""));
        assertEquals(2, stored.length());
        DicRankingData second = new Gson().fromJson(stored.get(1).toString(), DicRankingData.class);
        assertEquals("ok", second.mStroke);
        assertEquals("\uD83D\uDC4C", second.mCandidate);
    }
}
