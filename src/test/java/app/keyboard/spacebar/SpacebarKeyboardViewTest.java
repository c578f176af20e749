package app.keyboard.spacebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** On a narrow phone the words the theme shows on the delete and enter keys fit inside their keys. */
    @Test
    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deleteAndEnterWordsFitTheirKeys() {
        new KeyboardSession(0);
        MainKeyboardView view = InputViewSwitcher.instance.mainKeyboardView;
        Map<String, Float> widths = new HashMap<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getKeyboard().keyboardWidth, view.getKeyboard().keyboardHeight, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                widths.put(text, paint.measureText(text));
            }
        });
        List<String> checked = new ArrayList<>();
        for (Key key : view.getKeyboard().keys) {
            String word = key.iconName == null ? "" : key.iconName.replace("_key", "");
            if (word.equals("delete") || word.equals("enter")) {
                assertTrue(word + " " + widths.get(word) + " > " + key.width, widths.get(word) < key.width);
                checked.add(word);
            }
        }
        assertEquals(List.of("delete", "enter"), checked);
    }

    /** The half key of room before "a" is a gap in the row: no key is drawn there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRowsSpacerIsLeftEmpty() {
        new KeyboardSession(0);
        MainKeyboardView view = InputViewSwitcher.instance.mainKeyboardView;
        Bitmap drawn = Bitmap.createBitmap(view.getKeyboard().keyboardWidth, view.getKeyboard().keyboardHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        Key spacer = view.getKeyboard().keys.stream().filter(key -> key instanceof Key.Spacer).findFirst().get();
        assertEquals(0, drawn.getPixel(spacer.x + spacer.width / 2, spacer.y + spacer.height / 2));
    }
}
