package app.candidate.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirevel.kb.KeyboardSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomSettingsEntryView;

import app.candidate.menu.FloatMenuItem;
import app.candidate.menu.OneHandedMenuItem;
import app.keyboard.controls.OneHandedManager;
import app.theme.ThemeManager;
import floating.drag.DragKeyboardController;

@RunWith(RobolectricTestRunner.class)
public class KeyboardModesTest {

    /** The modes and the theme are process-wide: later keyboards start docked and unthemed again. */
    @After
    public void backToNormal() {
        KeyboardModeState.keyboardMode = 1;
        OneHandedManager.opened = false;
        OneHandedManager.model.isKbdLeft = false;
        DragKeyboardController.getInstance().storedFlag = false;
        DragKeyboardController.getInstance().kbdShell = null;
        ThemeManager.getInstance().currentTheme = null;
        KeyboardHeightManager.markDirty();
    }

    @Test
    public void oneHandedItemNarrowsTheKeyboard() throws InterruptedException {
        // Views of earlier tests' keyboards still listen for theme changes; only this keyboard's count.
        ThemeManager.getInstance().listeners.clear();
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

    /** Picked from the feature panel, one-handed mode gives the narrowed keys the toolbar again, to leave the mode by. */
    @Test
    public void oneHandedTileOfTheFeaturePanelLeavesTheToolbarOnTheBar() throws InterruptedException {
        int full = pickOneHandedFromTheFeaturePanel(new KeyboardSession(0));
        assertEquals((int) (full * 0.8f), InputViewSwitcher.instance.keyboard.keyboardWidth);
        View strip = InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0);
        assertTrue(strip instanceof com.brirevel.kb.inputview.candidate.CandidateMenuViewV2);
    }

    /** Keys built again in the same empty sentence-caps field (one-handed from the feature panel) start the sentence with a capital. */
    @Test
    public void keysBuiltAgainInTheFieldFollowItsCapitals() throws InterruptedException {
        KeyboardSession session = new KeyboardSession(0, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        pickOneHandedFromTheFeaturePanel(session);
        session.type("hi");
        assertEquals("Hi", session.editor.getText().toString());
    }

    /** Shows the keyboard, picks the one-handed tile of the feature panel and waits for the narrowed keys; gives the full width. */
    private static int pickOneHandedFromTheFeaturePanel(KeyboardSession session) throws InterruptedException {
        ThemeManager.getInstance().listeners.clear();
        app.prefs.process.PrefUtils.putBoolean(session.ime, "key_data_collection_dialog_has_confirm", true);
        android.provider.Settings.Secure.putInt(session.ime.getContentResolver(), android.provider.Settings.Secure.DEVICE_PROVISIONED, 1);
        session.showWindow();
        int full = InputViewSwitcher.instance.keyboard.keyboardWidth;
        com.brirevel.kb.util.ClickThrottle.lastClickTime = 0;
        InputViewSwitcher.instance.candidateView.getCandidateContainer().findViewById(com.brirevel.kb.R.id.root_mushroom_entry).performClick();
        ShadowLooper.idleMainLooper();
        CandidateMushroomSettingsEntryView panel = (CandidateMushroomSettingsEntryView) InputViewSwitcher.instance.panelView;
        int position = 0;
        while (!(panel.adapter.getItemAt(position) instanceof OneHandedMenuItem)) {
            position++;
        }
        panel.recyclerView.scrollToPosition(position + 1);
        ShadowLooper.idleMainLooper();
        panel.recyclerView.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        for (int i = 0; i < 250 && InputViewSwitcher.instance.keyboard.keyboardWidth == full; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return full;
    }

    /** Beside the one-handed keys one button moves them to the other side, another gives the keyboard its full size back. */
    @Test
    public void theButtonsBesideOneHandedKeysSwitchTheirSideAndLeaveTheMode() throws InterruptedException {
        ThemeManager.getInstance().listeners.clear();
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        int full = InputViewSwitcher.instance.keyboard.keyboardWidth;
        new OneHandedMenuItem().onToolbarAction(new View(session.ime), session.ime.controller, false);
        for (int i = 0; i < 250 && InputViewSwitcher.instance.keyboard.keyboardWidth == full; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ViewGroup buttons = (ViewGroup) InputViewSwitcher.instance.oneHandedView.getChildAt(0);
        assertEquals(full - (int) (full * 0.8f), layOut(full).getLeft());
        buttons.getChildAt(0).performClick();
        assertEquals(0, layOut(full).getLeft());
        buttons.getChildAt(1).performClick();
        for (int i = 0; i < 250 && InputViewSwitcher.instance.keyboard.keyboardWidth != full; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, KeyboardModeState.getMode());
        assertEquals(full, InputViewSwitcher.instance.keyboard.keyboardWidth);
    }

    /** The black theme applied in one-handed mode gives the buttons beside the keys the theme's key colour. */
    @Test
    public void oneHandedButtonsTakeTheThemesKeyColour() throws InterruptedException {
        pickOneHandedFromTheFeaturePanel(new KeyboardSession(0));
        new app.skin.ThemeSkinItem(0, 0, 0, "black", "black").applyTheme(5, org.robolectric.RuntimeEnvironment.getApplication());
        // The theme is applied on a background thread; the keyboard takes it on the main thread.
        for (int i = 0; i < 250 && !"black".equals(((app.theme.DefaultTheme) ThemeManager.getInstance().currentTheme).themeName); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        android.widget.TextView fullSize = (android.widget.TextView) ((ViewGroup) InputViewSwitcher.instance.oneHandedView.getChildAt(0)).getChildAt(1);
        assertEquals(ThemeManager.getInstance().currentTheme.getColor("keyboard", "key_color"), fullSize.getCurrentTextColor());
        assertEquals("black", ((app.theme.DefaultTheme) ThemeManager.getInstance().currentTheme).themeName);
    }

    /** Lays the input view out at the screen's width; gives its keyboard view. */
    private static View layOut(int width) {
        View root = InputViewSwitcher.instance.inputView;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return InputViewSwitcher.instance.mainKeyboardView;
    }

    @Test
    public void floatItemScalesTheKeyboard() {
        KeyboardSession session = new KeyboardSession(0);
        int full = InputViewSwitcher.instance.keyboard.keyboardWidth;
        FloatMenuItem.toggleFloat();
        ShadowLooper.idleMainLooper();
        assertEquals((int) (full * 0.8f), InputViewSwitcher.instance.keyboard.keyboardWidth);
        // The rebuilt bar shows its toolbar at once.
        View strip = InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0);
        assertTrue(strip instanceof com.brirevel.kb.inputview.candidate.CandidateMenuViewV2);
    }

    @Test
    public void floatingKeyboardMovesWhenDragged() {
        KeyboardSession session = new KeyboardSession(0);
        FloatMenuItem.toggleFloat();
        ShadowLooper.idleMainLooper();
        session.showWindow();
        DragKeyboardController config = DragKeyboardController.getInstance();
        View shell = config.kbdShell;
        assertTrue(isInside(shell, InputViewSwitcher.instance.mainKeyboardView));
        float x = shell.getX();
        float y = shell.getY();
        drag(config.dragView, MotionEvent.ACTION_DOWN, 100, 300);
        drag(config.dragView, MotionEvent.ACTION_MOVE, 80, 200);
        drag(config.dragView, MotionEvent.ACTION_UP, 80, 200);
        assertEquals(x - 20, shell.getX(), 0.5f);
        assertEquals(y - 100, shell.getY(), 0.5f);
    }

    /** Held on the bottom zone and dropped there, the floating keyboard docks again at full width. */
    @Test
    public void floatingKeyboardDocksWhenDroppedOnTheBottom() throws InterruptedException {
        KeyboardSession session = new KeyboardSession(0);
        int full = InputViewSwitcher.instance.keyboard.keyboardWidth;
        FloatMenuItem.toggleFloat();
        ShadowLooper.idleMainLooper();
        session.showWindow();
        View handle = DragKeyboardController.getInstance().dragView;
        drag(handle, MotionEvent.ACTION_DOWN, 100, 300);
        drag(handle, MotionEvent.ACTION_MOVE, 100, 5000);
        Thread.sleep(350); // a drop within 300 ms of reaching the zone only settles the shell
        drag(handle, MotionEvent.ACTION_UP, 100, 5000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, KeyboardModeState.getMode());
        assertEquals(full, InputViewSwitcher.instance.keyboard.keyboardWidth);
    }

    private static void drag(View handle, int action, float rawX, float rawY) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    private static boolean isInside(View shell, View view) {
        for (View v = view; v != null; v = (View) v.getParent()) {
            if (v == shell) {
                return true;
            }
        }
        return false;
    }
}
