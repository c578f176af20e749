package app.keyboard.spacebar;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.candidate.control.InputViewSwitcher;

@RunWith(RobolectricTestRunner.class)
public class SpacebarKeyboardViewTest {

    @Test
    public void spaceKeyShowsTheCurrentLanguage() {
        new KeyboardSession(0);
        MainKeyboardView view = InputViewSwitcher.instance.mainKeyboardView;
        List<String> drawn = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getKeyboard().keyboardWidth, view.getKeyboard().keyboardHeight, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The keyboard starts in English (en_US).
        assertTrue(drawn.toString(), drawn.contains("EN"));
    }
}
