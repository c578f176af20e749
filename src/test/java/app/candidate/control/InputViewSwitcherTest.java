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

    /** The shift key, drawn as its word, is told apart off, for one capital and locked. */
    @Test
    public void shiftKeyShowsOffShiftedAndLockedApart() {
        KeyboardSession session = new KeyboardSession(0);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            keyboard.KeyboardView view = InputViewSwitcher.instance.mainKeyboardView;
            view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getKeyboard().keyboardWidth, view.getKeyboard().keyboardHeight, android.graphics.Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                    if (text.equalsIgnoreCase("shift")) {
                        shown.add(text);
                    }
                }
            });
            session.tap(-1);
        }
        assertEquals(java.util.List.of("shift", "Shift", "SHIFT"), shown);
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

    /** The emoji panel opened from the symbols: its ABC brings back the letters, shifted as the field asks after the picked emoji (no capital). */
    @Test
    public void theEmojiPanelsAbcBringsBackTheLettersAfterThePickedEmoji() throws Exception {
        app.emojifilter.EmojiGlyphCache.cache.put("😀", true);
        KeyboardSession session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.showWindow();
        session.type("ok");
        session.tap(-3);
        session.tap('.');
        session.tap(' ');
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-33, 0, 0, false);
        com.brirevel.kb.inputview.convenient.PanelViews.waitFor(() -> com.brirevel.kb.inputview.convenient.PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof adapter.EmojiItem && "😀".equals(((adapter.EmojiItem) v.getTag()).text))).performClick();
        InputViewSwitcher.instance.candidateOverride.findViewById(com.brirevel.kb.R.id.symbol_view_back_container).performClick();
        session.type("hi");
        assertEquals("Ok. 😀hi", session.editor.getText().toString());
    }

    /** A popup shown on the preview layer leaves the plugin's suggestion region there. */
    @Test
    public void pluginRegionStaysWhenAPreviewShows() {
        new KeyboardSession(0);
        android.view.View region = InputViewSwitcher.instance.getPluginContainer(100);
        InputViewSwitcher.instance.showPreviewView(new android.view.View(region.getContext()), 0);
        assertEquals(InputViewSwitcher.instance.previewPlacer, region.getParent());
    }
}
