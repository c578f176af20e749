package suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import app.dictionary.DictionaryEngine;
import app.theme.ThemeManager;
import config.AppConfig2;
import ime.ImeHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Typing on the running keyboard with the bundled English dictionary. */
@RunWith(RobolectricTestRunner.class)
public class TypingCorrectionTest {

    private KeyboardSession session;

    @Before
    public void startKeyboard() throws InterruptedException {
        AppConfig2.switchIme(AppConfig2.getImeInfo("en_US"), null, false);
        session = new KeyboardSession(0);
        waitForDictionary();
    }

    /** Waits until the session's keyboard has loaded its dictionary. */
    private void waitForDictionary() throws InterruptedException {
        for (int i = 0; i < 200 && !loaded(); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private boolean loaded() {
        DictionaryEngine engine = session.ime.inputLogic.suggestionEngine.dictionaryManager.getEngine();
        return engine != null && engine.session != null;
    }

    @Test
    public void spaceAppliesTheCorrectionOfAMisspeltWord() {
        session.type("becuase");
        session.tap(' ');
        assertEquals("because ", session.editor.getText().toString());
    }

    /** A delete right after the space that corrected a word brings back the word as typed. */
    @Test
    public void aDeleteAfterTheCorrectingSpaceBringsBackTheTypedWord() {
        session.type("becuase");
        session.tap(' ');
        session.tap(-5);
        assertEquals("becuase", session.editor.getText().toString());
    }

    @Test
    public void withAutoCorrectionOffSpaceKeepsTheTypedWord() {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(session.ime).edit().putBoolean("auto_correction", false).commit();
        ShadowLooper.idleMainLooper();
        session.type("becuase");
        session.tap(' ');
        assertEquals("becuase ", session.editor.getText().toString());
    }

    /** A field that asks for no suggestions gets no words on the strip and keeps its words as typed. */
    @Test
    public void aFieldWithoutSuggestionsKeepsTheTypedWord() throws InterruptedException {
        session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        waitForDictionary();
        session.type("becuase");
        assertTrue(session.ime.inputLogic.suggestedWords.suggestedWordInfoList.isEmpty());
        session.tap(' ');
        assertEquals("becuase ", session.editor.getText().toString());
    }

    /** Closes the keyboard as the system does, lets the dictionary save, and starts it again. */
    private void restartKeyboard() throws InterruptedException {
        session.ime.onFinishInput();
        session.ime.onDestroy();
        awaitDictionary();
        startKeyboard();
    }

    /** A word typed in a field that asks for no suggestions is not learned: a plain field still corrects it. */
    @Test
    public void aWordOfAFieldWithoutSuggestionsIsNotLearned() throws InterruptedException {
        session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        waitForDictionary();
        session.type("tomorow");
        session.tap(' ');
        restartKeyboard();
        session.type("tomorow");
        session.tap(' ');
        assertEquals("tomorrow ", session.editor.getText().toString());
    }

    @Test
    public void aWordCommittedBySpaceStandsInTheStripAndIsLearnt() throws InterruptedException {
        session.type("zorbix");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals("zorbix", strip.suggestedWordViews[0].getText().toString());
        session.tap(' ');
        awaitDictionary();
        session.type("zorb");
        assertEquals("zorbix", strip.suggestedWordViews[1].getText().toString());
    }

    @Test
    public void learntWordsAreOfferedAfterTheKeyboardStartsAgain() throws InterruptedException {
        session.type("vexlor");
        session.tap(' ');
        session.type("vexlor");
        session.tap(' ');
        restartKeyboard();
        session.type("vex");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals("vexlor", strip.suggestedWordViews[1].getText().toString());
    }

    /** Learning runs on the dictionary's own thread: waits for what was sent there. */
    private void awaitDictionary() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        session.ime.inputLogic.suggestionEngine.dictionaryManager.getHandler().getHandler().post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void spaceAfterWordsShowsTheNextWord() {
        session.type("thank");
        session.tap(' ');
        session.type("you");
        session.tap(' ');
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals("are", strip.suggestedWordViews[0].getText().toString());
        strip.suggestedWordViews[0].performClick();
        assertEquals("thank you are ", session.editor.getText().toString());
    }

    /** A tap after an earlier word takes away the next words offered for the text before the old place; a tap right after a space offers that place's, whether the strip showed none or a word was being typed. */
    @Test
    public void aTapElsewhereTakesTheNextWordsAway() {
        session.type("thank you ");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals("are", strip.suggestedWordViews[0].getText().toString());
        // The system reports the cursor tapped after "thank".
        session.editor.setSelection(5);
        session.ime.onUpdateSelection(10, 10, 5, 5, -1, -1);
        assertTrue(session.ime.inputLogic.suggestedWords.suggestedWordInfoList.isEmpty());
        session.editor.setSelection(6);
        session.ime.onUpdateSelection(5, 5, 6, 6, -1, -1);
        assertEquals("you", strip.suggestedWordViews[0].getText().toString());
        session.editor.setSelection(10);
        session.ime.onUpdateSelection(6, 6, 10, 10, -1, -1);
        session.type("al");
        // The system reports the cursor tapped after "thank ", with "al" still composing.
        session.editor.setSelection(6);
        session.ime.onUpdateSelection(12, 12, 6, 6, 10, 12);
        assertEquals("you", strip.suggestedWordViews[0].getText().toString());
    }

    /** A full stop typed right after a picked word takes the place of the pick's space. */
    @Test
    public void aFullStopAfterAPickedWordTakesItsSpace() {
        session.type("not");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).suggestedWordViews[0].performClick();
        session.tap('.');
        assertEquals("not.", session.editor.getText().toString());
    }

    /** A word picked in the middle of the text, before a space the text has, takes that space: no second one. */
    @Test
    public void aWordPickedBeforeASpaceTakesThatSpace() {
        session.editor.setText(" home");
        session.editor.setSelection(0);
        session.type("helo");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).suggestedWordViews[1].performClick();
        assertEquals("help home", session.editor.getText().toString());
    }

    /** In a link's field a picked word is not followed by a space: a link has none. */
    @Test
    public void aWordPickedInALinkFieldTakesNoSpace() throws InterruptedException {
        session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_URI);
        for (int i = 0; i < 200 && !loaded(); i++) {
            Thread.sleep(50);
        }
        session.type("www.news");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).suggestedWordViews[1].performClick();
        assertEquals("www.newspaper", session.editor.getText().toString());
    }

    /** A letter typed onto the end of a word, after a delete took the space after it, is part of that word: no words are offered for it alone (a pick would run into the word). */
    @Test
    public void aLetterTypedOntoAWordIsOfferedNoWordsOfItsOwn() {
        session.type("hel ");
        session.tap(-5);
        session.type("p");
        assertEquals("help", session.editor.getText().toString());
        assertTrue(session.ime.inputLogic.suggestedWords.suggestedWordInfoList.isEmpty());
    }

    /** At a phone's width the strip shows each offered word whole, beside its GIF and search buttons. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stripShowsWholeWordsAtAPhonesWidth() {
        session.showWindow();
        session.type("kno");
        ShadowLooper.idleMainLooper();
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        // The typed word (quoted) and the dictionary's words after it (plain): each slot shows its word, none cut to "…".
        assertEquals("\"kno\" know", strip.suggestedWordViews[0].getText() + " " + strip.suggestedWordViews[1].getText());
        for (int i = 0; i < 3; i++) {
            android.widget.TextView slot = strip.suggestedWordViews[i];
            assertTrue(slot.getText().length() > 0 && slot.getWidth() > slot.getPaint().measureText(slot.getText().toString()));
        }
    }

    /** On the black theme the strip's words are drawn in its suggestion colour (white), not the default dark grey. */
    @Test
    public void onTheBlackThemeTheStripsWordsTakeItsSuggestionColour() {
        ThemeManager.getInstance().setThemeType(1);
        ThemeManager.getInstance().setThemeId("black");
        session = new KeyboardSession(0);
        session.showWindow();
        session.type("kno");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals(Color.WHITE, strip.suggestedWordViews[1].getCurrentTextColor());
    }

    @Test
    public void wordPickedInTheSuggestionListIsCommitted() {
        MainSuggestionView strip = openSuggestionList("he");
        MainSuggestionView secondRow = (MainSuggestionView) strip.listDialog.recyclerView.getChildAt(1);
        String word = secondRow.suggestedWords.getSuggestedWordInfo(0).word;
        secondRow.suggestedWordViews[0].performClick();
        assertEquals(word + " ", session.editor.getText().toString());
        assertFalse(strip.listDialog.isShowing());
    }

    /** Types the word and opens the strip's list of more words by its arrow, attached to the keyboard's window. */
    private MainSuggestionView openSuggestionList(String typed) {
        session.type(typed);
        session.showWindow();
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        strip.moreButton.performClick();
        ShadowLooper.idleMainLooper();
        return strip;
    }

    /** The list of more words quotes the typed word alone, and its rows hold words alone (no GIF button beside them). */
    @Test
    public void theSuggestionListQuotesOnlyTheTypedWord() {
        MainSuggestionView strip = openSuggestionList("heart");
        MainSuggestionView firstRow = (MainSuggestionView) strip.listDialog.recyclerView.getChildAt(0);
        MainSuggestionView secondRow = (MainSuggestionView) strip.listDialog.recyclerView.getChildAt(1);
        assertEquals("\"heart\"", firstRow.suggestedWordViews[0].getText().toString());
        assertEquals(secondRow.suggestedWords.getSuggestedWordInfo(0).word, secondRow.suggestedWordViews[0].getText().toString());
        assertEquals(View.GONE, secondRow.findViewById(com.brirevel.kb.keyboard.R.id.candidate_gif_button).getVisibility());
    }

    @Test
    public void leavingAHoveredWordPicksIt() {
        session.type("he");
        session.showWindow();
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        View word = strip.suggestedWordViews[1];
        String text = strip.suggestedWords.getSuggestedWordInfo(1).word;
        for (int action : new int[]{MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_EXIT}) {
            MotionEvent hover = MotionEvent.obtain(0, 0, action, word.getLeft() + word.getWidth() / 2f, word.getHeight() / 2f, 0);
            hover.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            strip.dispatchGenericMotionEvent(hover);
        }
        assertEquals(text + " ", session.editor.getText().toString());
    }

    @Test
    public void aPickedWordIsOfferedNextTimeAfterTheSameWord() throws InterruptedException {
        session.type("word");
        session.tap(' ');
        session.type("thi");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        String picked = strip.suggestedWords.getSuggestedWordInfo(0).word;
        strip.suggestedWordViews[0].performClick();
        awaitDictionary();
        session.type("word");
        session.tap(' ');
        assertEquals(picked, strip.suggestedWordViews[0].getText().toString());
    }

    @Test
    public void aBlockedWordIsNotOffered() {
        session.type("dam");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        for (int i = 0; i < strip.suggestedWords.suggestedWordInfoList.size(); i++) {
            assertNotEquals("damn", strip.suggestedWords.getSuggestedWordInfo(i).word);
        }
        assertEquals("damage", strip.suggestedWordViews[1].getText().toString());
    }

    @Test
    public void anOffensiveWordOfTheDictionaryIsNotOfferedAsACorrection() {
        session.type("kitch");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertTrue(strip.suggestedWords.suggestedWordInfoList.size() > 1);
        for (int i = 0; i < strip.suggestedWords.suggestedWordInfoList.size(); i++) {
            assertNotEquals("bitch", strip.suggestedWords.getSuggestedWordInfo(i).word);
        }
    }

    /** With "Block offensive words" off, as the settings screen stores it, the list's words are offered again, marked offensive. */
    @Test
    public void withBlockOffensiveWordsOffAnOffensiveWordIsOffered() {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(session.ime).edit().putBoolean("pref_key_block_potentially_offensive", false).commit();
        ShadowLooper.idleMainLooper();
        session.type("kitch");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals("bitch", strip.suggestedWordViews[2].getText().toString());
        assertTrue(strip.suggestedWords.getSuggestedWordInfo(2).isPossiblyOffensive);
    }
}
