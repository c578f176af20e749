package app.ui.rate;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.menu.KbSizeMenuItem;

@RunWith(RobolectricTestRunner.class)
public class KeyboardResizeTest {

    @Test
    public void draggingTheSizeHandleUpMakesTheKeyboardTaller() {
        new KeyboardSession(EditorInfo.IME_ACTION_NONE);
        int before = KeyboardHeightManager.getKeyboardViewHeight(App.getInstance());
        // The toolbar's size item opens the resize overlay over the keyboard.
        KbSizeMenuItem.showKeyboardSizeDialog();
        HeightResizer resizer = InputViewSwitcher.instance.promptDialog;
        long now = SystemClock.uptimeMillis();
        resizer.topIcon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        resizer.topIcon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 340, 0));
        resizer.topIcon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 340, 0));
        assertTrue(KeyboardHeightManager.getKeyboardViewHeight(App.getInstance()) > before);
    }
}
