package com.brirevel.kb.inputview.emojisearch;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.KeyboardSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.inputview.convenient.PanelViews;
import server.LocalServerRule;

/** The emoji search of the tab bar (key -52): its field takes the typed keyword, which is searched for. */
@RunWith(RobolectricTestRunner.class)
public class EmojiSearchTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void typedKeywordGoesToTheSearchField() throws Exception {
        KeyboardSession session = searchFor("cute");

        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        assertEquals("cute", page.searchEditText.getText().toString());
        assertEquals("", session.editor.getText().toString());
        // The typed word is offered as the word to search with.
        assertEquals("cute", page.searchManager.getSuggestions().get(0).text);
    }

    @Test
    public void typedKeywordShowsItsGifsInThePreview() throws Exception {
        searchFor("cute");

        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        PanelViews.waitFor(() -> page.previewAdapter.items.isEmpty() ? null : page);
        StringBuilder ids = new StringBuilder();
        for (com.brirevel.kb.inputview.convenient.gif.data.GifBean gif : page.previewAdapter.items) {
            ids.append(gif.id).append(' ');
        }
        assertEquals("g11 g12 ", ids.toString());
    }

    /** The page kept in the switcher would take the next test's typing. */
    @After
    public void closeTheSearchPage() {
        InputViewSwitcher.instance.emojiSearchPage = null;
    }

    /** Opens the tab bar's emoji search (key -52) on a shown keyboard and types the keyword. */
    private static KeyboardSession searchFor(String keyword) {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        // The system has the keyboard's window shown, so a rebuilt input view gets its keys at once.
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-52, 0, 0, false);
        session.type(keyword);
        return session;
    }
}
