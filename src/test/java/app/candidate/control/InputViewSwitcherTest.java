package app.candidate.control;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputViewSwitcherTest {

    @Test
    public void shiftKeyCapitalisesOneLetter() {
        KeyboardSession session = new KeyboardSession(0);
        session.tap(-1);
        session.type("hi");
        session.tap(' ');
        assertEquals("Hi ", session.editor.getText().toString());
    }

    /** In a sentence-caps field, a tap on the shift the keyboard turned on by itself turns it off. */
    @Test
    public void shiftTapOnAnAutomaticCapitalTypesLowerCase() {
        KeyboardSession session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.tap(-1);
        session.type("ebay");
        assertEquals("ebay", session.editor.getText().toString());
    }

    @Test
    public void symbolsKeySwitchesToTheDigitsLayout() {
        KeyboardSession session = new KeyboardSession(0);
        session.tap(-3);
        session.tap('1');
        assertEquals("1", session.editor.getText().toString());
    }

    /** In a sentence-caps field, a trip to the symbols and back keeps the capital the sentence starts with. */
    @Test
    public void backFromTheSymbolsASentenceStillStartsWithACapital() {
        KeyboardSession session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.showWindow();
        session.tap(-3);
        session.tap(-3);
        session.type("hi");
        assertEquals("Hi", session.editor.getText().toString());
    }
}
