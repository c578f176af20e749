package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.skins.SkinIndexActivity;

/**
 * The program's start as a user meets it: the launcher screen, then the keyboard service with its
 * input view; each is drawn to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreensTest {

    @Test
    public void launcherAndKeyboardStartAndDraw() throws Exception {
        Activity home = Robolectric.buildActivity(SkinIndexActivity.class).setup().get();
        assertFalse(home.isFinishing());
        save(home.getWindow().getDecorView(), "launcher");

        LatinIME ime = com.brirevel.kb.KeyboardSession.startService();
        View keyboard = ime.onCreateInputView();
        assertNotNull(keyboard);
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        ime.onStartInput(editor, false);
        ime.onStartInputView(editor, false);
        ShadowLooper.idleMainLooper();
        int width = ime.getResources().getDisplayMetrics().widthPixels;
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
        assertTrue(keyboard.getMeasuredHeight() > 0);
        save(keyboard, "keyboard");
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
