package app.zenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.gif.GifViewProvider;
import com.brirevel.kb.util.AreaHelper;
import com.minovik.MinovikEntry;
import com.minovik.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;
import cache.CandidateCache;
import ime.ImeHolder;
import server.LocalServerRule;
import suggestion.SugItem;
import keys.PrefKeys;
import suggest2.PredictWordAdapter;

/** The store search panel: a search editor that holds text when the keyboard starts on it. */
@RunWith(RobolectricTestRunner.class)
public class HalfSugControllerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** The module outlives a test: a keyboard restarted within 200 ms keeps the last test's panel, so each starts with none. */
    @Before
    public void dropTheLastPanel() {
        MinovikEntry.get().getImp().halfSug = null;
    }

    @Test
    public void searchEditorShowsTheServersSuggestions() throws Exception {
        HalfZenriMex panel = startOnWhats();
        assertNotNull(panel);
        PredictWordAdapter adapter = (PredictWordAdapter) panel.getSuggestionList().getValue().getAdapter();
        for (int i = 0; i < 100 && adapter.getItems().isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            titles.add(((SugItem) item).title);
        }
        assertEquals(List.of("whatsapp", "whatsapp business", "whatsapp status saver"), titles);
        assertEquals("com.whatsapp", panel.getCurrentSuggestion().packageName);
        assertEquals("whats", ((TextView) panel.rootView.findViewById(R.id.half_sug_input)).getText().toString());
        // Each word lies on one row, between its search icon and its arrow.
        panel.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.rootView.layout(0, 0, 1080, 800);
        View row = panel.getSuggestionList().getValue().getChildAt(0);
        assertEquals(row.findViewById(R.id.left_icon).getTop(), row.findViewById(R.id.right_icon).getTop());
        assertTrue(row.findViewById(R.id.title).getLeft() >= row.findViewById(R.id.left_icon).getRight());
        // The app's card offers it under a readable button.
        TextView install = panel.getSubmitButton().getValue();
        assertTrue(install.getText().toString().equals("Install") && install.getWidth() > 0);
    }

    /** On the black theme the theme's keyboard background lies behind the whole results panel, not in a square beside its search box. */
    @Test
    public void onTheBlackThemeTheResultsPanelStandsOnTheThemesPicture() {
        ThemeManager.getInstance().setThemeId("black");
        HalfZenriMex panel = startOnWhats();
        panel.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.rootView.layout(0, 0, 1080, 800);
        ImageView back = panel.getBackIconView().getValue();
        assertNotNull(back.getDrawable());
        assertEquals(1080, back.getWidth());
    }

    /** The keyboard starts on a store's search box that holds "whats"; its results panel. */
    private static HalfZenriMex startOnWhats() {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        turnThePanelOn();
        session.editor.setText("whats");
        session.editor.setSelection(5);
        EditorInfo info = new EditorInfo();
        session.ime.applyInputMode(session.editor.onCreateInputConnection(info), 1);
        session.ime.onStartInputView(info, true);
        return MinovikEntry.get().getImp().halfSug.getPanel();
    }

    /** "you" typed in a store's search box brings the panel up; the strip's GIF button takes it down for the GIF search. */
    @Test
    public void gifButtonClosesThePanel() throws Exception {
        PrefUtils.putBoolean(App.getInstance(), "key_share_status_enabled", true);
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        turnThePanelOn();
        typeInTheShownBox(session, "you");
        HalfZenriMex panel = MinovikEntry.get().getImp().halfSug.getPanel();
        assertTrue(CandidateCache.Holder.INSTANCE.contains(panel));
        ImeHolder.instance.mainSuggestionView.findViewById(com.brirevel.kb.R.id.candidate_gif_button).performClick();
        assertFalse(CandidateCache.Holder.INSTANCE.contains(panel));
        // The GIF search it opened is left, as GifPanelTest leaves its own, for the next keyboard.
        InputViewSwitcher.instance.currentMode = InputViewSwitcher.MODE_TYPING;
        GifViewProvider.instance.reset();
    }

    private static void turnThePanelAndTheRecommendedAppsOn() {
        turnThePanelOn();
        App.getInstance().getSharedPreferences(PrefKeys.prefFile, 0).edit()
                .putBoolean(new String(Base64.decode("S0VZX0dQX1ZFUlRJQ0FMX1BSRV9TVUc=\n", 0)), true).commit();
    }

    /** With the recommended apps on too, "w" typed in the empty box lays its results panel's window over theirs, shown again 100 ms later. */
    @Test
    public void typedWordsResultsLieOverTheRecommendedApps() {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        turnThePanelAndTheRecommendedAppsOn();
        typeInTheShownBox(session, "w");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        CandidateCache cache = CandidateCache.Holder.INSTANCE;
        View results = cache.popupWindows.get(MinovikEntry.get().getImp().halfSug.getPanel().getPanelKey()).getContentView().getRootView();
        View apps = cache.popupWindows.get(MinovikEntry.get().getImp().preSug.getPanel().getPanelKey()).getContentView().getRootView();
        assertEquals(1005, ((WindowManager.LayoutParams) results.getLayoutParams()).type);
        assertEquals(1003, ((WindowManager.LayoutParams) apps.getLayoutParams()).type);
    }

    /** "co" typed, then both letters deleted on the keys: the results panel goes and the recommended apps show again. */
    @Test
    public void anEmptiedBoxShowsTheRecommendedAppsAgain() {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        turnThePanelAndTheRecommendedAppsOn();
        typeInTheShownBox(session, "co");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        HalfZenriMex results = MinovikEntry.get().getImp().halfSug.getPanel();
        session.tap(-5);
        session.ime.onUpdateSelection(2, 2, 1, 1, 0, 1);
        session.tap(-5);
        session.ime.onUpdateSelection(1, 1, 0, 0, -1, -1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("", session.editor.getText().toString());
        assertFalse(CandidateCache.Holder.INSTANCE.contains(results));
        // The apps' own window stays at its full height, with nothing over it.
        HalfZenriMex2 apps = MinovikEntry.get().getImp().preSug.getPanel();
        assertTrue(CandidateCache.Holder.INSTANCE.contains(apps));
        assertEquals(apps.getMHalfZenriMexHeight(), CandidateCache.Holder.INSTANCE.popupWindows.get(apps.getPanelKey()).getHeight());
        assertEquals(1, CandidateCache.state);
    }

    /** "qzxv", a word the server has nothing for, typed in a store's search box: the panel says so. */
    @Test
    public void aWordWithNoResultSaysNothingWasFound() throws Exception {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        turnThePanelOn();
        typeInTheShownBox(session, "qzxv");
        TextView hint = MinovikEntry.get().getImp().halfSug.getPanel().getHintView();
        for (int i = 0; i < 100 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("No results found", hint.getText().toString());
    }

    /** The module's server config turns the panel on for the keyboard's language (key names stay hidden). */
    /** Shows the keyboard's window on the store's search box and types [word] on its keys, the cursor reported as the system does. */
    private static void typeInTheShownBox(KeyboardSession session, String word) {
        session.showWindow();
        session.ime.onStartInputView(session.ime.getCurrentInputEditorInfo(), true);
        // The system reports the empty box's cursor as the input starts, then the typed word's.
        session.ime.onUpdateSelection(0, 0, 0, 0, -1, -1);
        session.type(word);
        session.ime.onUpdateSelection(0, 0, word.length(), word.length(), 0, word.length());
    }

    private static void turnThePanelOn() {
        App.getInstance().getSharedPreferences(PrefKeys.prefFile, 0).edit()
                .putString(new String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3N3aXRjaA==\n", 0)), new String(Base64.decode("b24=\n", 0)))
                .putString(new String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3ZpZXdfbGFuZw==\n", 0)), AreaHelper.getLanguageCodes() + ",hi")
                .commit();
    }
}
