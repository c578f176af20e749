package com.brirevel.kb.inputview.emojisearch;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;

/** The emoji search of the tab bar (key -52): its field takes the typed keyword, which is searched for. */
@RunWith(RobolectricTestRunner.class)
public class EmojiSearchTest {
    @Test
    public void typedKeywordGoesToTheSearchField() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        // The system has the keyboard's window shown, so a rebuilt input view gets its keys at once.
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-52, 0, 0, false);
        session.type("cute");

        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        assertEquals("cute", page.searchEditText.getText().toString());
        assertEquals("", session.editor.getText().toString());
        // The typed word is offered as the word to search with.
        assertEquals("cute", page.searchManager.getSuggestions().get(0).text);
    }
}
