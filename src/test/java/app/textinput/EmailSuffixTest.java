package app.textinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ime.ImeHolder;

@RunWith(RobolectricTestRunner.class)
public class EmailSuffixTest {

    @Test
    public void typedAddressIsOfferedWithAKnownEndingAndTheOfferReplacesIt() {
        KeyboardSession session = new KeyboardSession(0);
        session.editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditorInfo info = new EditorInfo();
        session.ime.applyInputMode(session.editor.onCreateInputConnection(info), 1);
        session.ime.onStartInput(info, false);
        session.ime.onStartInputView(info, false);
        session.type("jo");
        session.ime.controller.onCodeInput('@', -1, -1, false);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        session.type("gm");
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        for (int i = 0; i < 100 && !"jo\n@gmail.com".contentEquals(strip.suggestedWordViews[0].getText()); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("jo\n@gmail.com", strip.suggestedWordViews[0].getText().toString());
        strip.suggestedWordViews[0].performClick();
        assertEquals("jo@gmail.com", session.editor.getText().toString());
    }

    /** On the shown keyboard, each letter typed after the "@" keeps the address as typed, and its endings are offered. */
    @Test
    public void lettersTypedAfterTheAtStayAsTypedWithTheirEndingsOffered() {
        KeyboardSession session = typeMiraAt();
        session.tap(-3);
        for (char c : "ya".toCharArray()) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            session.tap(c);
        }
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("mira@ya", session.editor.getText().toString());
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        assertEquals("mira@yahoo.com", strip.suggestedWords.getSuggestedWordInfo(0).word);
    }

    /** On a phone's strip, the endings offered after the "@" are each shown whole under the name. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theEndingsOfferedAfterTheAtAreEachShownWholeUnderTheName() {
        typeMiraAt();
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(strip.suggestedWordViews[i].getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("mira\n@gmail.com") && shown.contains("mira\n@mail.com"));
    }

    /** "mira@" typed on the shown keyboard of an e-mail field, through its keys (?123 for the "@"). */
    private static KeyboardSession typeMiraAt() {
        KeyboardSession session = new KeyboardSession(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        session.showWindow();
        // The system's connection to the editor, which the keyboard's text committer writes to.
        org.robolectric.util.ReflectionHelpers.setField(session.ime, "mStartedInputConnection", session.ime.getInputConnection());
        session.type("mira");
        session.tap(-3);
        session.tap('@');
        return session;
    }
}
