package app.emoji.scene;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adapter.EmojiItem;
import app.candidate.control.InputViewSwitcher;
import app.emojifilter.EmojiGlyphCache;
import ime.ImeHolder;

@RunWith(RobolectricTestRunner.class)
public class EmojiPageTest {

    @Test
    public void tappingAnEmojiCommitsIt() throws Exception {
        // The host has no emoji font; on a device the font draws this one.
        EmojiGlyphCache.cache.put("😀", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        View cell = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getTag() instanceof EmojiItem));
        cell.performClick();
        assertEquals("h😀", session.editor.getText().toString());
    }
}
