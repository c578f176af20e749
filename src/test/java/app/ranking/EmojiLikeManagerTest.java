package app.ranking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brirevel.kb.ranking.model.DicRankingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import app.App;
import app.AppConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class EmojiLikeManagerTest {

    private static DicRankingData entry(String stroke, String candidate) {
        DicRankingData data = new DicRankingData();
        // Each entry has its id, as the ranking list and the add screen give it.
        data.mId = stroke;
        data.mStroke = stroke;
        data.mCandidate = candidate;
        return data;
    }

    @Test
    public void likedEmojisAreStoredNewestFirstAndAnnounced() {
        // Set at start by PreffApp, which is not in the build yet.
        AppConfigHolder.application = App.getInstance();
        EmojiLikeManager manager = new EmojiLikeManager();
        manager.addLiked(entry("lol", "\uD83D\uDE02"));
        manager.addLiked(entry("ok", "\uD83D\uDC4C"));

        List<?> stored = new EmojiLikeManager().getList();
        assertEquals(2, stored.size());
        assertEquals("ok", ((DicRankingData) stored.get(0)).mStroke);

        List<Intent> sent = Shadows.shadowOf(App.getInstance()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("\uD83D\uDC4C", last.getStringExtra("params_text"));
        assertEquals("1", last.getStringExtra("type"));
        assertEquals(App.getInstance().getPackageName(), last.getPackage());
    }
}
