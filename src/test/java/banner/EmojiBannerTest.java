package banner;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.convenient.emoji.emojioperation.EmojiOperationBannerManager;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.SwitchConfigs;
import app.candidate.control.InputViewSwitcher;
import app.emojifilter.EmojiGlyphCache;
import emoji.history.EmojiHistoryPage;
import ime.ImeHolder;
import server.LocalServerRule;

/** The emoji page's operation banner, fetched from the local server stand-in and shown on the recent-emoji page. */
@RunWith(RobolectricTestRunner.class)
public class EmojiBannerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void recentPageShowsTheBannerRunningNow() throws Exception {
        App.getInstance().getSharedPreferences(SwitchConfigs.PREF_NAME, 0).edit()
                .putString(SwitchConfigs.KEY_PREFIX + "message_emoji_operation_banner_switch", "true").commit();
        // The host has no emoji font; on a device the font draws the recent page's emojis.
        for (String emoji : EmojiHistoryPage.defaultEmojis) {
            EmojiGlyphCache.cache.put(emoji, true);
        }
        new OperationBannerTask(false).run();
        assertEquals("https://example.com/emoji/new", EmojiOperationBannerManager.getCachedEmojiBannerData().getJumpUrl());
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        View banner = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getId() == R.id.banner_image));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
