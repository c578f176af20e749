package app.emoji.scene;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adapter.EmojiItem;
import app.candidate.control.InputViewSwitcher;
import app.emojifilter.EmojiGlyphCache;
import ime.ImeHolder;

@RunWith(RobolectricTestRunner.class)
public class EmojiPageTest {

    /** The glyph cache outlives a test: emojis an earlier test marked drawable (e.g. the recent page's defaults) would open the panel on the recent page, so each starts with none. */
    @Before
    public void forgetTheLastGlyphs() {
        EmojiGlyphCache.cache.clear();
    }

    @Test
    public void tappingAnEmojiCommitsIt() throws Exception {
        // The host has no emoji font; on a device the font draws this one.
        EmojiGlyphCache.cache.put("😀", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        View cell = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getTag() instanceof EmojiItem && "😀".equals(((EmojiItem) v.getTag()).text)));
        cell.performClick();
        assertEquals("h😀", session.editor.getText().toString());
    }

    /** The panel's delete takes a tapped emoji (two chars) away whole, leaving no half of it. */
    @Test
    public void thePanelsDeleteTakesTheWholeEmoji() throws Exception {
        EmojiGlyphCache.cache.put("😀", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getTag() instanceof EmojiItem)).performClick();
        View delete = InputViewSwitcher.instance.candidateOverride.findViewById(com.brirevel.kb.R.id.symbol_view_delete);
        long now = android.os.SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("h", session.editor.getText().toString());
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

    /** The heart picked from its category page moves the Frequently used heart to the front, not a second heart beside it. */
    @Test
    public void aPickedHeartShowsOnceInTheRecents() throws Exception {
        EmojiGlyphCache.cache.put("😀", true);
        EmojiGlyphCache.cache.put("❤", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        androidx.viewpager.widget.ViewPager pager = ((com.brirevel.kb.inputview.convenient.ConvenientLayout) InputViewSwitcher.instance.candidateOverride).viewPager;
        // The symbols page, where the heart stands first.
        PanelViews.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 7 ? pager : null).setCurrentItem(7);
        PanelViews.waitFor(() -> PanelViews.find(pager, v -> v.getTag() instanceof EmojiItem && "❤".equals(((EmojiItem) v.getTag()).text)
                && v.getParent() != emoji.history.EmojiViewProvider.instance.getHistoryView().recyclerView)).performClick();
        assertEquals("h❤", session.editor.getText().toString());
        java.util.List<?> recents = emoji.history.EmojiViewProvider.instance.getHistoryView().recentEmojis;
        assertEquals(1, java.util.Collections.frequency(recents, "❤"));
    }

    /** In Messenger's chat too, the heart picked from the symbols page moves the Frequently used heart to the front. */
    @Test
    public void inMessengerAPickedHeartShowsOnceInTheRecents() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.ime.getCurrentInputEditorInfo().packageName = "com.facebook.orca";
        session.ime.onStartInputView(session.ime.getCurrentInputEditorInfo(), false);
        PanelViews.waitFor(() -> emoji.history.EmojiViewProvider.instance.getStyleProvider() instanceof MessengerScene ? true : null);
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        androidx.viewpager.widget.ViewPager pager = ((com.brirevel.kb.inputview.convenient.ConvenientLayout) InputViewSwitcher.instance.candidateOverride).viewPager;
        PanelViews.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 7 ? pager : null).setCurrentItem(7);
        PanelViews.waitFor(() -> PanelViews.find(pager, v -> v.getTag() instanceof EmojiItem && ((EmojiItem) v.getTag()).text.startsWith("❤")
                && v.getParent() != emoji.history.EmojiViewProvider.instance.getHistoryView().recyclerView)).performClick();
        java.util.List<?> recents = emoji.history.EmojiViewProvider.instance.getHistoryView().recentEmojis;
        assertEquals(1, java.util.Collections.frequency(recents, "❤") + java.util.Collections.frequency(recents, "❤️"));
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
