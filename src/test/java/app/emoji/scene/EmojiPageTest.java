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

    @Test
    public void aTappedEmojiComesFirstOnTheRecentPageNextTime() throws Exception {
        EmojiGlyphCache.cache.put("😀", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("h");
        View emojiButton = ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton;
        emojiButton.performClick();
        PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getTag() instanceof EmojiItem)).performClick();
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-16, 0, 0, false);
        emojiButton.performClick();

        View first = PanelViews.waitFor(() -> {
            android.view.ViewGroup recent = emoji.history.EmojiViewProvider.instance.getHistoryView().recyclerView;
            return PanelViews.find(recent, v -> v.getTag() instanceof EmojiItem);
        });
        assertEquals("😀", ((EmojiItem) first.getTag()).text);
    }

    @Test
    public void inTikTokTheTtPageCommitsItsEmoji() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.ime.getCurrentInputEditorInfo().packageName = "com.zhiliaoapp.musically";
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        View cell = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof emoji.data.EmojiItem && "[smile]".equals(((emoji.data.EmojiItem) v.getTag()).emojiId)));
        cell.performClick();
        assertEquals("h[smile]", session.editor.getText().toString());
    }
}
