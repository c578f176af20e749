package com.brirevel.kb.inputview.convenient.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;
import com.brirevel.kb.inputview.convenient.gif.widget.GifAdapter;
import com.brirevel.kb.inputview.convenient.gif.widget.GifCategoryAdapter;
import com.brirevel.kb.inputview.suggestions.MainSuggestionScrollView;
import com.minovik.MinovikEntry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ApiConfig;
import ime.ImeHolder;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import config.AppConfig2;
import server.LocalServer;
import server.LocalServerRule;

/** The GIF panel (tab bar key -24), its discovery categories and the GIF search, against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GifPanelTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void gifTabShowsTheFirstPageOfTrendingGifs() throws Exception {
        openGifTab();
        assertEquals("[g1, g2, g3, g4, g5, g6, g7, g8]", ids(shownGifs().items));
    }

    /** Before any GIF was sent, the history page says nothing was used. */
    @Test
    public void anEmptyHistoryPageSaysNothingWasUsed() throws Exception {
        openGifTab();
        TextView empty = (TextView) PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getId() == R.id.text);
        assertEquals("Nothing used recently", empty.getText().toString());
    }

    /** A page still loading (the discovery categories) says so under its loading mark. */
    @Test
    public void aLoadingPageSaysItIsLoading() throws Exception {
        openGifTab();
        TextView loading = (TextView) PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getId() == R.id.page_loading_text);
        assertEquals("Loading…", loading.getText().toString());
    }

    /** The sent GIF is shared and joins the panel's history. */
    @Test
    public void tappingAGifSendsTheDownloadedFileAndKeepsItInTheHistory() throws Exception {
        openGifTab();
        RecyclerView list = PanelViews.waitFor(() -> shownGifs() == null ? null : gifList());
        PanelViews.waitFor(() -> PanelViews.find(list, v -> Integer.valueOf(0).equals(v.getTag()))).performClick();
        // The test editor takes no GIF content, so the downloaded file is shared to the editor's app.
        Intent share = PanelViews.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".gif"));
        assertEquals(shownGifs().items.get(0).url, GifViewProvider.readHistory().get(0).sendUrl);
    }

    @Test
    public void searchShowsTheGifsTaggedWithTheKeyword() throws Exception {
        new KeyboardSession(0).showWindow();
        InputViewSwitcher.instance.candidateView.getSearchLogger().showGifPosition(0, "cute");
        assertEquals("[g11, g12]", searchedGifs());
    }

    @Test
    public void suggestionBarGifSearchClickEndsTheSuggestionModulesSearch() throws Exception {
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_share_status_enabled", true);
        // Hinglish takes the scrolling strip, whose GIF button opens the GIF search.
        AppConfig2.addLanguage("hi-abc");
        AppConfig2.switchIme(AppConfig2.getImeInfo("hi-abc"), null, false);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("k");
        ShadowLooper.idleMainLooper();
        MinovikEntry.get().getImp().currentSearch = "sho";
        MainSuggestionScrollView bar = InputViewSwitcher.instance.candidateView.getScrollSuggestionView();
        bar.gifButton.performClick();
        assertNull(MinovikEntry.get().getImp().currentSearch);
    }

    /** English takes the word strip (MainSuggestionView): its GIF button commits the typed word and searches GIFs for it. */
    @Test
    public void mainStripGifButtonSearchesGifsForTheTypedWord() throws Exception {
        KeyboardSession session = typeAndTapTheStripsGifButton("cute");
        assertEquals("cute", session.editor.getText().toString());
        assertEquals("[g11, g12]", searchedGifs());
    }

    /** The GIF button's search stands in a box on the bar with the word (key -25); a tap after it, and the keys type into it. */
    @Test
    public void gifSearchBoxOnTheBarShowsTheWordAndTakesTheTypedLetters() throws Exception {
        KeyboardSession session = typeAndTapTheStripsGifButton("cute");
        EditText box = tapTheSearchBox("cute");
        assertTrue(box.isShown() && box.getHeight() > 0);
        session.type("sy");
        assertEquals("cutesy", box.getText().toString());
        assertTrue(box.isShown());
        assertEquals("cute", session.editor.getText().toString());
        // Its cancel goes back to the letters.
        InputViewSwitcher.instance.candidateView.getGifSearchView().findViewById(R.id.control_gif_search_cancel).performClick();
        assertFalse(box.isShown());
        assertEquals(InputViewSwitcher.MODE_TYPING, InputViewSwitcher.instance.currentMode);
    }

    /** The searched word edited in the box ("cute" to "dance"), Enter searches the box's text; a second edit ("love") goes to the box too; the app's field keeps its word. */
    @Test
    public void aSecondEditOfTheBoxTypesIntoTheBox() throws Exception {
        KeyboardSession session = typeAndTapTheStripsGifButton("cute");
        // The app's field is the system's connection, which the keys go back to without the box.
        org.robolectric.util.ReflectionHelpers.setField(session.ime, "mStartedInputConnection", session.editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo()));
        searchedGifs();
        tapTheSearchBox("cute");
        for (int i = 0; i < 4; i++) {
            session.tap(-5);
        }
        session.type("dance");
        session.tap(10);
        assertEquals("[g6]", searchedGifs());
        tapTheSearchBox("dance");
        for (int i = 0; i < 5; i++) {
            session.tap(-5);
        }
        session.type("love");
        session.tap(10);
        assertEquals("cute", session.editor.getText().toString());
        assertEquals("[g3]", searchedGifs());
    }

    /** Letters typed after the search, with no tap on the box, start a new query in the searched word's place. */
    @Test
    public void lettersTypedAfterTheSearchReplaceTheSearchedWord() throws Exception {
        KeyboardSession session = typeAndTapTheStripsGifButton("cat");
        session.type("dog");
        assertEquals("dog", ((EditText) PanelViews.find(InputViewSwitcher.instance.candidateView.getCandidateContainer(), v -> v instanceof GifSearchEditText)).getText().toString());
    }

    /** In a sentence-caps field the box takes what is typed as typed. */
    @Test
    public void theSearchBoxTakesNoCapitals() throws Exception {
        KeyboardSession session = typeAndTapTheStripsGifButton("cute", android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        EditText box = tapTheSearchBox("Cute");
        for (int i = 0; i < 4; i++) {
            session.tap(-5);
        }
        session.type("wave");
        assertEquals("wave", box.getText().toString());
    }

    /** Taps the end of the GIF search box on the bar, which holds the searched word. */
    private static EditText tapTheSearchBox(String word) {
        ShadowLooper.idleMainLooper();
        EditText box = (EditText) PanelViews.find(InputViewSwitcher.instance.candidateView.getCandidateContainer(), v -> v instanceof GifSearchEditText);
        assertEquals(word, box.getText().toString());
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.getWidth() - 1, box.getHeight() / 2f, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getWidth() - 1, box.getHeight() / 2f, 0));
        return box;
    }

    @Test
    public void discoveryTabShowsTheCategoriesFromTheServerAndATapShowsTheirGifs() throws Exception {
        openGifTab();
        InputViewSwitcher.instance.getConvenientLayout().viewPager.setCurrentItem(2);
        RecyclerView list = PanelViews.waitFor(() -> (RecyclerView) PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof GifCategoryAdapter
                        && ((RecyclerView) v).getAdapter().getItemCount() > 0));
        assertEquals(24, list.getAdapter().getItemCount());
        View happy = PanelViews.waitFor(() -> PanelViews.find(list, v -> v instanceof TextView && "#happy".contentEquals(((TextView) v).getText())));
        while (!(happy.getTag() instanceof org.json.JSONObject)) {
            happy = (View) happy.getParent();
        }
        happy.performClick();
        GifSearchPage page = (GifSearchPage) PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof GifSearchPage)).getTag();
        PanelViews.waitFor(() -> page.controller.gifAdapter.items.isEmpty() ? null : page);
        assertEquals("[g1, g4, g6]", ids(page.controller.gifAdapter.items));
    }

    @Test
    public void historyKeepsTheLatest24() {
        for (int i = 0; i < 25; i++) {
            GifViewProvider.instance.saveRecentGif(new GifLocalEntry("p" + i, "s" + i, ""));
        }
        ArrayList<GifLocalEntry> history = GifViewProvider.readHistory();
        assertEquals(24, history.size());
        assertEquals("s24", history.get(0).sendUrl);
    }

    @Test
    public void inPowerSavingModeAFailedGifPageSaysWhyAndOffersTheSettings() throws Exception {
        LocalServer gone = LocalServer.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        gone.stop();
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit().putString(ApiConfig.KEY_CUSTOM_DOMAIN, gone.baseUrl()).commit();
        ApiConfig.reload();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        new KeyboardSession(0).showWindow();
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-24, 0, 0, false);
        View prompt = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getId() == R.id.power_layout));
        assertEquals("Not available in power saving mode", ((TextView) prompt.findViewById(R.id.text)).getText().toString());
        assertEquals("Open settings", ((TextView) prompt.findViewById(R.id.check)).getText().toString());
    }

    /** The switcher and the GIF pages are the process's: a search left open (mode 8, its word) would keep the next test's GIF tab from opening. */
    @After
    public void leaveTheSearch() {
        InputViewSwitcher.instance.currentMode = InputViewSwitcher.MODE_TYPING;
        GifViewProvider.instance.reset();
    }

    /** English takes the word strip (MainSuggestionView): the word is typed on the keys and the strip's GIF button tapped. */
    private static KeyboardSession typeAndTapTheStripsGifButton(String word) {
        return typeAndTapTheStripsGifButton(word, android.text.InputType.TYPE_CLASS_TEXT);
    }

    private static KeyboardSession typeAndTapTheStripsGifButton(String word, int inputType) {
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_share_status_enabled", true);
        KeyboardSession session = new KeyboardSession(0, inputType);
        session.showWindow();
        session.type(word);
        ShadowLooper.idleMainLooper();
        ImeHolder.instance.mainSuggestionView.findViewById(R.id.candidate_gif_button).performClick();
        return session;
    }

    private static void openGifTab() throws InterruptedException {
        new KeyboardSession(0).showWindow();
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-24, 0, 0, false);
        PanelViews.waitFor(GifPanelTest::shownGifs);
    }

    private static RecyclerView gifList() {
        return (RecyclerView) PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof GifAdapter);
    }

    private static GifAdapter shownGifs() {
        RecyclerView list = gifList();
        GifAdapter adapter = list == null ? null : (GifAdapter) list.getAdapter();
        return adapter != null && !adapter.items.isEmpty() ? adapter : null;
    }

    private static String ids(List<GifBean> gifs) {
        List<String> ids = new ArrayList<>();
        for (GifBean gif : gifs) {
            ids.add(gif.id);
        }
        return ids.toString();
    }

    /** The ids of the GIFs the open search page shows, once they came in. */
    private static String searchedGifs() throws Exception {
        GifSearchPage page = (GifSearchPage) PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof GifSearchPage)).getTag();
        PanelViews.waitFor(() -> page.controller.gifAdapter.items.isEmpty() ? null : page);
        return ids(page.controller.gifAdapter.items);
    }

}
