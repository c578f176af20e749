package com.brirevel.kb.inputview.emojisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;
import com.brirevel.kb.widget.ConvenientTabView;
import ime.ImeHolder;
import server.LocalServer;
import server.LocalServerRule;

/** The emoji search of the panel tab bar: its field takes the typed keyword, which is searched for. */
@RunWith(RobolectricTestRunner.class)
public class EmojiSearchTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void typedKeywordGoesToTheSearchField() throws Exception {
        KeyboardSession session = searchFor("cute");

        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        assertEquals("cute", page.searchEditText.getText().toString());
        assertEquals("h", session.editor.getText().toString());
        // The field says what to type into it, and the row with the field shows.
        assertEquals("Type a word to find emoji and GIFs", page.searchEditText.getHint().toString());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.searchTextContainer.getHeight() > 0 && page.searchEditText.getWidth() > page.searchTextContainer.getWidth() / 2);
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
        // Each GIF shows its picture, at its full height in the preview row.
        android.widget.ImageView first = PanelViews.waitFor(() -> {
            android.view.View v = page.previewView.getChildAt(0);
            return v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null ? (android.widget.ImageView) v : null;
        });
        assertTrue(first.getHeight() > 0 && page.previewView.getHeight() >= first.getHeight());
    }

    /** A word the server has no GIFs for ("zqxv") empties the row the trending GIFs stood on. */
    @Test
    public void aWordWithNoGifsShowsNone() throws Exception {
        KeyboardSession session = openSearch();
        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        PanelViews.waitFor(() -> page.previewAdapter.items.isEmpty() ? null : page);
        session.type("zqxv");
        PanelViews.waitFor(() -> page.previewAdapter.items.isEmpty() ? page : null);
    }

    /** Once a word's GIFs are in, the row's last item no longer says it is searching. */
    @Test
    public void theRowStopsSearchingOnceTheGifsCame() throws Exception {
        searchFor("cute");
        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        android.widget.TextView footer = PanelViews.waitFor(() -> page.previewAdapter.items.size() == 2
                && page.previewView.getChildAt(2) instanceof android.widget.TextView ? (android.widget.TextView) page.previewView.getChildAt(2) : null);
        assertEquals("No more GIFs", footer.getText().toString());
    }

    /** A word whose GIFs can't be fetched (the server is gone) ends the searching state: the row's last item says so, and its tap retries. */
    @Test
    public void theRowStopsSearchingWhenTheGifsFail() throws Exception {
        int port = java.net.URI.create(server.server.baseUrl()).getPort();
        server.server.stop();
        KeyboardSession session = openSearch();
        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        session.type("cat");
        android.widget.TextView footer = PanelViews.waitFor(() -> {
            android.view.View v = page.previewView.findViewById(com.brirevel.kb.emotion.R.id.item_load_more_bg);
            return v instanceof android.widget.TextView && !"Searching…".contentEquals(((android.widget.TextView) v).getText()) ? (android.widget.TextView) v : null;
        });
        assertEquals("Network error", footer.getText().toString());
        // The server back on its port, the footer's tap asks for the word again.
        server.server = LocalServer.start(port, new java.io.File("stubs/server/data"),
                java.nio.file.Files.createTempDirectory("store").toFile());
        footer.performClick();
        PanelViews.waitFor(() -> page.previewAdapter.items.isEmpty() ? null : page);
    }

    /** Hidden with the search open, the keyboard types into the next field it opens on, not the old search box. */
    @Test
    public void hidingTheKeyboardClosesTheSearch() throws Exception {
        KeyboardSession session = searchFor("cat");
        session.ime.onFinishInputView(true);
        session.ime.onFinishInput();
        android.widget.EditText next = new android.widget.EditText(session.ime);
        android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
        ReflectionHelpers.setField(session.ime, "mStartedInputConnection", next.onCreateInputConnection(info));
        session.ime.onStartInput(info, false);
        session.ime.onStartInputView(info, false);
        session.type("hi");
        assertEquals("hi", next.getText().toString());
        assertEquals("cat", InputViewSwitcher.instance.emojiSearchPage.searchEditText.getText().toString());
    }

    /** Hidden with the search open and shown again on the same field, the keyboard keeps the field's typed word. */
    @Test
    public void theFieldKeepsItsWordWhenTheKeyboardComesBack() throws Exception {
        KeyboardSession session = searchFor("cat");
        ReflectionHelpers.setField(session.ime, "mStartedInputConnection", session.editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo()));
        session.ime.onFinishInputView(true);
        session.ime.onStartInputView(session.ime.getCurrentInputEditorInfo(), false);
        session.type(" ok");
        assertEquals("h ok", session.editor.getText().toString());
    }

    /** A typed word's emoji (the language's emoji.dic from the server) fill the row; a tapped one goes to the chat's field. */
    @Test
    public void typedWordShowsItsEmojiAndATappedOneGoesToTheChat() throws Exception {
        KeyboardSession session = searchFor("");
        // The keyboard has its language's dictionary; the server's list brings the language's emoji.dic beside it.
        DictionaryUtils.checkUpdate(true);
        PanelViews.waitFor(() -> new java.io.File(DictionaryUtils.getEmojiDictionaryPath("en_US")).isFile() ? true : null);
        session.type("heart");
        // The system's connection to the chat's field, which the keys type into once the search lets them go.
        ReflectionHelpers.setField(session.ime, "mStartedInputConnection", session.editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo()));

        android.view.ViewGroup row = InputViewSwitcher.instance.emojiSearchPage.previewView.flowLayout;
        StringBuilder chips = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            chips.append(((android.widget.TextView) row.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("❤ 💖 💕 heart ", chips.toString());
        row.getChildAt(1).performClick();
        assertEquals("h💖", session.editor.getText().toString());
    }

    /** The emoji panel's Search shows the keys under its box at once, and the box keeps the focus, so typed keys go into it. */
    @Test
    public void theSearchTabShowsTheKeysUnderItsBox() throws Exception {
        KeyboardSession session = openSearch();
        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(InputViewSwitcher.instance.mainKeyboardView.isShown());
        int[] box = new int[2];
        int[] keys = new int[2];
        page.searchEditText.getLocationOnScreen(box);
        InputViewSwitcher.instance.mainKeyboardView.getLocationOnScreen(keys);
        assertTrue(keys[1] > box[1] + page.searchEditText.getHeight());
        assertTrue(page.searchEditText.isFocused());
        session.type("cat");
        assertEquals("cat", page.searchEditText.getText().toString());
    }

    /** A typed word deleted quickly leaves the trending GIFs on the row, as when the search opened. */
    @Test
    public void anEmptiedBoxShowsTheTrendingGifsAgain() throws Exception {
        KeyboardSession session = openSearch();
        EmojiSearchPreviewPage page = InputViewSwitcher.instance.emojiSearchPage;
        PanelViews.waitFor(() -> page.previewAdapter.items.isEmpty() ? null : page);
        String trending = idsOf(page);
        session.type("cat");
        session.tap(-5);
        session.tap(-5);
        session.tap(-5);
        // The deletes' queued search has run, and its answer has come.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("", page.searchEditText.getText().toString());
        assertEquals(trending, idsOf(page));
    }

    /**
     * Left by the tab bar (the strip's emoji button, then its back arrow), the search keeps its box's word out of the chat,
     * and the chat keeps the word it had.
     */
    @Test
    public void leavingTheSearchByTheTabBarKeepsItsWordOutOfTheChat() throws Exception {
        KeyboardSession session = openSearch("hey");
        session.type("cat");
        // The system's connection to the chat's field, which the keys type into once the search lets them go.
        ReflectionHelpers.setField(session.ime, "mStartedInputConnection", session.editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo()));
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        ((ConvenientTabView) InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0)).backIcon.performClick();
        session.type("hi");
        assertEquals("heyhi", session.editor.getText().toString());
    }

    /** Agreed to once, the consent lets the search open at once the next time, without asking again. */
    @Test
    public void theSearchAsksForConsentOnlyOnce() throws Exception {
        KeyboardSession session = openSearch();
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        ((ConvenientTabView) InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0)).searchView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() == asked);
        session.type("dog");
        assertEquals("dog", InputViewSwitcher.instance.emojiSearchPage.searchEditText.getText().toString());
    }

    /** Each of the consent dialog's buttons closes it: "Not now", then "Agree" (which opens the search). */
    @Test
    public void eachConsentButtonClosesTheDialog() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        ConvenientTabView tabs = (ConvenientTabView) InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0);
        tabs.searchView.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.brirevel.kb.R.id.dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tabs.searchView.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.brirevel.kb.R.id.dialog_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        session.type("dog");
        assertEquals("dog", InputViewSwitcher.instance.emojiSearchPage.searchEditText.getText().toString());
    }

    /** Under the open search the toolbar's icons show whole beside its emoji slot (the last one was cut by it). */
    @Test
    public void theToolbarUnderTheSearchShowsEachIconWhole() throws Exception {
        app.App.getInstance().getSharedPreferences(app.SwitchConfigs.PREF_NAME, 0).edit()
                .putString(app.SwitchConfigs.KEY_PREFIX + "candidate_emoji_entry", "true").commit();
        openSearch();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView items = ((com.brirevel.kb.inputview.candidate.CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView).candidateRecycler;
        assertTrue(items.getChildAt(items.getChildCount() - 1).getRight() <= items.getWidth());
    }

    private static String idsOf(EmojiSearchPreviewPage page) {
        StringBuilder ids = new StringBuilder();
        for (com.brirevel.kb.inputview.convenient.gif.data.GifBean gif : page.previewAdapter.items) {
            ids.append(gif.id).append(' ');
        }
        return ids.toString();
    }

    /** The page kept in the switcher would take the next test's typing, and its layer would stand over the next keyboard. */
    @After
    public void closeTheSearchPage() {
        InputViewSwitcher.instance.emojiSearchPage = null;
        InputViewSwitcher.instance.emojiSearchLayer = null;
    }

    /** Opens the emoji search and types the keyword. */
    private static KeyboardSession searchFor(String keyword) {
        KeyboardSession session = openSearch();
        session.type(keyword);
        return session;
    }

    /**
     * Opens the emoji search as a user does on a shown keyboard (after typing "h": the strip's emoji button, then the
     * panel tab bar's Search, agreeing to its consent dialog).
     */
    private static KeyboardSession openSearch() {
        return openSearch("h");
    }

    /** Opens the emoji search after typing chat into the chat's field. */
    private static KeyboardSession openSearch(String chat) {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        // The system has the keyboard's window shown, so a rebuilt input view gets its keys at once.
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        session.type(chat);
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        ((ConvenientTabView) InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0)).searchView.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.brirevel.kb.R.id.dialog_ok).performClick();
        return session;
    }
}
