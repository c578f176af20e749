package app.inputlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import app.dictionary.DictionaryEngine;
import config.AppConfig2;
import ime.ImeHolder;
import org.robolectric.shadows.ShadowLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputLogicTest {

    @Test
    public void enterRunsTheEditorsAction() {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        int[] action = {0};
        session.editor.setOnEditorActionListener((v, id, event) -> (action[0] = id) != 0);
        session.tap(10);
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
    }

    @Test
    public void typedWordShowsSuggestionsAndATappedOneReplacesIt() throws InterruptedException {
        AppConfig2.switchIme(AppConfig2.getImeInfo("en_US"), null, false);
        KeyboardSession session = new KeyboardSession(0);
        for (int i = 0; i < 200 && !loaded(session.ime.inputLogic); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        session.type("helo");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals("helo", strip.suggestedWordViews[0].getText().toString());
        assertEquals("help", strip.suggestedWordViews[1].getText().toString());
        strip.suggestedWordViews[1].performClick();
        session.type("me");
        assertEquals("help me", session.editor.getText().toString());
    }

    private static boolean loaded(InputLogic logic) {
        DictionaryEngine engine = logic.suggestionEngine.dictionaryManager.getEngine();
        return engine != null && engine.session != null;
    }

    @Test
    public void deleteRemovesTheSelection() {
        KeyboardSession session = new KeyboardSession(0);
        session.editor.setText("hello world");
        session.editor.setSelection(0, 6);
        session.tap(-5);
        assertEquals("world", session.editor.getText().toString());
    }

    /** The heart of the symbols' emoji row (with the number row on) goes with one delete, its variation selector and all. */
    @Test
    public void deleteRemovesTheWholeHeartEmoji() {
        keyboard.settings.NumberRowSettings.setNumberRowEnabled(app.App.getInstance(), true);
        KeyboardSession session = new KeyboardSession(0);
        session.tap(-3);
        session.tap(-4);
        assertEquals("\u2764\uFE0F", session.editor.getText().toString());
        session.tap(-5);
        assertEquals("", session.editor.getText().toString());
    }

    /** A tap back into the text while a word is typed ends that word: the next letter goes in where the cursor is. */
    @Test
    public void aLetterTypedAfterTheCursorMovedBackGoesWhereTheCursorIs() {
        KeyboardSession session = new KeyboardSession(0);
        session.type("hi there");
        // The system reports the cursor tapped after "h", with "there" still composing.
        session.editor.setSelection(1);
        session.ime.onUpdateSelection(8, 8, 1, 1, 3, 8);
        session.type("o");
        assertEquals("hoi there", session.editor.getText().toString());
    }

    /** In a password field the typed letters are not shown as words: the bar keeps its toolbar. */
    @Test
    public void aPasswordIsNotShownOnTheStrip() {
        KeyboardSession session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        session.showWindow();
        session.type("sec");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertTrue(session.ime.inputLogic.suggestedWords.suggestedWordInfoList.isEmpty() && (strip == null || !strip.isShown()));
    }

    /** "Double-space period" on: a second space right after a word puts a period before the first, and the next letter is a capital; off, two spaces stay two spaces. */
    @Test
    public void twoSpacesAfterAWordMakeAPeriodWhileDoubleSpacePeriodIsOn() {
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app.App.getInstance());
        prefs.edit().putBoolean("pref_key_use_double_space_period", true).commit();
        KeyboardSession session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.type("hi  a");
        assertEquals("Hi. A", session.editor.getText().toString());
        prefs.edit().putBoolean("pref_key_use_double_space_period", false).commit();
        session.type("  ");
        assertEquals("Hi. A  ", session.editor.getText().toString());
    }

    /** The settings follow the field typed in: with "Double-space period" on, an e-mail field keeps its two spaces. */
    @Test
    public void anEmailFieldKeepsTwoSpacesWhileDoubleSpacePeriodIsOn() {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app.App.getInstance()).edit().putBoolean("pref_key_use_double_space_period", true).commit();
        KeyboardSession session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        session.type("me  ");
        assertEquals("me  ", session.editor.getText().toString());
    }
}
