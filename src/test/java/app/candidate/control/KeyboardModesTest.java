package app.candidate.control;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brirevel.kb.KeyboardSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.candidate.menu.FloatMenuItem;
import app.candidate.menu.OneHandedMenuItem;
import app.keyboard.controls.OneHandedManager;
import app.theme.ThemeManager;
import floating.drag.CloudConfig;

@RunWith(RobolectricTestRunner.class)
public class KeyboardModesTest {

    /** The modes and the theme are process-wide: later keyboards start docked and unthemed again. */
    @After
    public void backToNormal() {
        KeyboardModeState.keyboardMode = 1;
        OneHandedManager.opened = false;
        CloudConfig.getInstance().storedFlag = false;
        ThemeManager.getInstance().currentTheme = null;
        KeyboardHeightManager.markDirty();
    }

    @Test
    public void oneHandedItemNarrowsTheKeyboard() throws InterruptedException {
        KeyboardSession session = new KeyboardSession(0);
        int full = InputViewSwitcher.instance.keyboard.keyboardWidth;
        new OneHandedMenuItem().onToolbarAction(new View(session.ime), session.ime.controller, false);
        // The theme is re-applied on a background thread; the keyboard's width follows on the main thread.
        int width = full;
        for (int i = 0; i < 250 && width == full; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            width = KeyboardHeightManager.getKeyboardWidth(session.ime);
        }
        assertEquals(3, KeyboardModeState.getMode());
        assertEquals((int) (full * 0.8f), width);
    }

    @Test
    public void floatItemScalesTheKeyboard() {
        KeyboardSession session = new KeyboardSession(0);
        int full = InputViewSwitcher.instance.keyboard.keyboardWidth;
        FloatMenuItem.toggleFloat();
        ShadowLooper.idleMainLooper();
        assertEquals((int) (full * 0.8f), InputViewSwitcher.instance.keyboard.keyboardWidth);
    }
}
