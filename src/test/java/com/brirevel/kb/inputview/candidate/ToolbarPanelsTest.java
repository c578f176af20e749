package com.brirevel.kb.inputview.candidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.candidate.clipboard.CandidateClipboardView;
import com.brirevel.kb.inputview.candidate.clipboard.ClipDataStore;
import com.brirevel.kb.inputview.candidate.clipboard.ClipManager;
import com.brirevel.kb.inputview.candidate.clipboard.ClipboardPopView;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateCursorView;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateKdbLayoutView;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomLanguageView;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomSettingsEntryView;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomSoundVibrationView;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.convenient.aa.AABean;
import com.brirevel.kb.widget.ClipboardButtonView;
import com.brirevel.kb.widget.ConvenientTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import app.candidate.menu.CandidateCloseItem;
import app.candidate.menu.ClipboardMenuItem;
import app.candidate.menu.KbdSwitchMenuItem;
import app.candidate.menu.LanguageMenuItem;
import app.candidate.menu.TranslateMenuItem;
import app.layoutswitch.KbdSwitchHelper;
import app.prefs.process.PrefUtils;
import app.privacy2.TranslateManager;

@RunWith(RobolectricTestRunner.class)
public class ToolbarPanelsTest {

    /** The system's side of an input method hiding itself: the request is kept. */
    @Implements(InputMethodService.class)
    public static class HidingInputMethodService extends ShadowService {
        static int hideRequests;

        @Implementation
        protected void requestHideSelf(int flags) {
            hideRequests++;
        }
    }

    @Test
    @Config(shadows = HidingInputMethodService.class)
    public void closeItemHidesTheKeyboard() {
        KeyboardSession session = new KeyboardSession(0);
        HidingInputMethodService.hideRequests = 0;
        new CandidateCloseItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
        assertEquals(1, HidingInputMethodService.hideRequests);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 800);
    }

    /** A keyboard shown in the system's window (restartInputView reloads the keys only then). */
    private static KeyboardSession session() {
        config.AppConfig2.refresh();
        KeyboardSession session = new KeyboardSession(0);
        org.robolectric.util.ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        org.robolectric.util.ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        return session;
    }

    /** The layout chips of the language menu's first language. */
    private static CandidateKdbLayoutView layoutPicker() {
        CandidateMushroomLanguageView menu = (CandidateMushroomLanguageView) InputViewSwitcher.instance.panelView;
        layOut(menu);
        menu.recyclerView.getChildAt(0).findViewById(R.id.layout_area).performClick();
        return InputViewSwitcher.instance.candidateOverride.findViewById(R.id.kbd_layout);
    }

    @Test
    public void mushroomEntryOpensTheFeaturePanel() {
        KeyboardSession session = new KeyboardSession(0);
        // Data collection already confirmed: a provisioned device's first idle confirms it otherwise.
        PrefUtils.putBoolean(session.ime, "key_data_collection_dialog_has_confirm", true);
        Settings.Secure.putInt(session.ime.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        ShadowLooper.idleMainLooper();
        InputViewSwitcher.instance.candidateView.getCandidateContainer().findViewById(R.id.root_mushroom_entry).performClick();
        CandidateMushroomSettingsEntryView panel = (CandidateMushroomSettingsEntryView) InputViewSwitcher.instance.panelView;
        assertTrue(panel.adapter.getItemCount() > 0);
    }

    @Test
    public void clipboardItemOpensTheHistoryAndPastesAClip() {
        KeyboardSession session = new KeyboardSession(0);
        ClipManager.instance.addNormalClip("see you at six");
        CandidateClipboardView panel = openClipboard();
        // The header's switch beside its words, each clip's pin beside its text.
        View header = panel.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(header.findViewById(R.id.miui_clip_board_switch_button).getLeft() >= header.findViewById(R.id.clip_board_switch_text).getRight());
        View clip = panel.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(clip.findViewById(R.id.pin_icon).getLeft() >= clip.findViewById(R.id.text_view).getRight());
        panel.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("see you at six", session.editor.getText().toString());
    }

    /** The switch row's ripple hint, shown once, is not shown again when the clipboard opens the next time. */
    @Test
    public void clipboardSwitchHintIsShownOnce() {
        new KeyboardSession(0);
        com.brirevel.kb.widget.RippleLayout ripple = openClipboard().recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ripple_layout);
        assertTrue(ripple.isAnimEnabled());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        new KeyboardSession(0);
        ripple = openClipboard().recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ripple_layout);
        assertFalse(ripple.isAnimEnabled());
    }

    /** The switch row's words name what its switch sets: the clipboard item of the toolbar. */
    @Test
    public void clipboardSwitchRowSpeaksOfTheToolbar() {
        new KeyboardSession(0);
        View header = openClipboard().recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Show the clipboard on the toolbar", ((android.widget.TextView) header.findViewById(R.id.clip_board_switch_text)).getText().toString());
        ((android.widget.CompoundButton) header.findViewById(R.id.miui_clip_board_switch_button)).setChecked(false);
        new KeyboardSession(0);
        CandidateMenuViewV2 toolbar = (CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView;
        layOut(toolbar);
        for (int i = 0; i < toolbar.candidateRecycler.getChildCount(); i++) {
            assertFalse(toolbar.candidateRecycler.getChildAt(i).getTag() instanceof ClipboardMenuItem);
        }
    }

    /** A pasted clip leaves the clipboard's title bar, with its back arrows, on the bar while the panel stays open. */
    @Test
    public void pastingAClipKeepsTheClipboardsTitleBar() {
        KeyboardSession session = new KeyboardSession(0);
        ClipManager.instance.addNormalClip("meet at noon");
        CandidateClipboardView panel = openClipboard();
        panel.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("meet at noon", session.editor.getText().toString());
        app.candidate.control.CandidateViewController bar = InputViewSwitcher.instance.candidateView;
        assertSame(bar.getBackControlView(), bar.getCandidateContainer().getChildAt(0));
    }

    /** A clip pasted while a word is being typed follows that word instead of taking its place. */
    @Test
    public void aClipPastedAfterATypedWordFollowsIt() {
        KeyboardSession session = new KeyboardSession(0);
        ClipManager.instance.addNormalClip(" you at six");
        session.type("see");
        openClipboard().recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("see you at six", session.editor.getText().toString());
    }

    @Test
    public void pinnedClipMovesToTheTopOfTheHistory() {
        new KeyboardSession(0);
        ClipManager.instance.addNormalClip("older clip");
        ClipManager.instance.addNormalClip("newer clip");
        CandidateClipboardView panel = openClipboard();
        panel.recyclerView.scrollToPosition(3);
        layOut(panel);
        panel.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pin_icon).performClick();
        assertEquals("older clip", ClipDataStore.pinnedClips.get(0).getContent());
        layOut(panel);
        assertEquals("older clip", ((android.widget.TextView) panel.recyclerView
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_view)).getText().toString());
    }

    /** The clipboard panel taken off the window and put back: a clip's pin still pins it. */
    @Test
    public void clipboardPutBackOnTheWindowStillPinsAClip() {
        new KeyboardSession(0);
        ClipManager.instance.addNormalClip("clip to keep");
        CandidateClipboardView panel = openClipboard();
        Shadows.shadowOf(panel).callOnDetachedFromWindow();
        Shadows.shadowOf(panel).callOnAttachedToWindow();
        layOut(panel);
        panel.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pin_icon).performClick();
        assertEquals("clip to keep", ClipDataStore.pinnedClips.get(0).getContent());
    }

    @Test
    public void clipAddedInThePopEditorIsPinnedInTheHistory() {
        KeyboardSession session = new KeyboardSession(0);
        // The switch row's ripple hint already seen: unseen, it repeats for as long as the panel is shown.
        PrefUtils.putBoolean(session.ime, "key_had_show_clipboard_ripple", true);
        // An emoji search page an earlier test left open in the switcher (a fresh process has none) would take the input back.
        InputViewSwitcher.instance.emojiSearchPage = null;
        session.showWindow();
        // The toolbar's items, drop slots among them, lie in one row at the bar's height.
        ShadowLooper.idleMainLooper();
        RecyclerView items = ((CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView).candidateRecycler;
        for (int i = 0; i < items.getChildCount(); i++) {
            assertTrue(items.getHeight() > 0 && items.getChildAt(i).getHeight() == items.getHeight());
        }
        CandidateClipboardView panel = openClipboard();
        panel.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_new_clip_layout).performClick();
        ClipboardPopView pop = InputViewSwitcher.instance.clipPopView;
        ShadowLooper.idleMainLooper();
        session.type("hi");
        pop.findViewById(R.id.clip_pop_save).performClick();
        assertEquals("hi", ClipDataStore.pinnedClips.get(0).getContent());
    }

    /** Each toolbar icon shows whole inside the bar, each item in its own glyph (not one tinted shape for all). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarIconsLieInsideTheBarInGlyphsOfTheirOwn() {
        new KeyboardSession(0).showWindow();
        RecyclerView items = ((CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView).candidateRecycler;
        java.util.List<android.graphics.Bitmap> drawn = new java.util.ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View icon = items.getChildAt(i).findViewById(R.id.iv_item_candidate);
            if (icon.getVisibility() == View.VISIBLE) {
                assertTrue(icon.getTop() >= 0 && icon.getBottom() <= items.getHeight());
                android.graphics.Bitmap glyph = android.graphics.Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                icon.draw(new android.graphics.Canvas(glyph));
                for (android.graphics.Bitmap other : drawn) {
                    assertTrue(!glyph.sameAs(other));
                }
                drawn.add(glyph);
            }
        }
        assertTrue(drawn.size() >= 2);
    }

    /** Back from a toolbar panel's title bar (either arrow) returns to the keys with the toolbar on the bar again; the next panel shows its own title. */
    @Test
    public void backFromTheClipboardShowsTheToolbarAgain() {
        KeyboardSession session = new KeyboardSession(0);
        openClipboard();
        app.candidate.control.CandidateViewController bar = InputViewSwitcher.instance.candidateView;
        bar.getBackControlView().findViewById(R.id.iv_control_back_main).performClick();
        assertEquals(InputViewSwitcher.MODE_TYPING, InputViewSwitcher.instance.currentMode);
        assertSame(bar.candidateControlView, bar.getCandidateContainer().getChildAt(0));
        new app.candidate.menu.SoundVibrationMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
        assertEquals("Sound & vibration", ((android.widget.TextView) bar.getCandidateContainer().getChildAt(0).findViewById(R.id.tv_control_title)).getText().toString());
        // The title's left arrow takes the title bar away with the panel.
        bar.getBackControlView().findViewById(R.id.iv_control_back_last).performClick();
        assertEquals(InputViewSwitcher.MODE_TYPING, InputViewSwitcher.instance.currentMode);
        assertSame(bar.candidateControlView, bar.getCandidateContainer().getChildAt(0));
    }

    /** The pad opens under its name; on a phone each button shows its word under its icon, and Select sits in the arrows' circle apart from them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textEditingItemOpensThePadUnderItsName() {
        // The keyboard is sized for this phone's screen, not the one an earlier test sized it for.
        app.candidate.control.KeyboardHeightManager.markDirty();
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        new app.candidate.menu.TextEndMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
        View title = InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0).findViewById(R.id.tv_control_title);
        assertEquals("Text editing", ((android.widget.TextView) title).getText().toString());
        ShadowLooper.idleMainLooper();
        CandidateCursorView pad = (CandidateCursorView) InputViewSwitcher.instance.panelView;
        Rect select = box(pad.selectText);
        assertEquals(box(pad.sectorView).centerX() + "," + box(pad.sectorView).centerY(), select.centerX() + "," + select.centerY());
        for (ClipboardButtonView button : new ClipboardButtonView[]{pad.allOrCutButton, pad.copyButton, pad.pasteButton, pad.deleteButton}) {
            assertTrue(button.textView.getHeight() > 0 && button.textView.getBottom() <= button.getHeight());
            for (View arrow : pad.arrowViews) {
                assertFalse(Rect.intersects(box(arrow), box(button)) || Rect.intersects(box(arrow), select));
            }
        }
    }

    private static Rect box(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void emojiButtonShowsThePanelTabBarWhoseTabsOpenTheirPanels() {
        app.App.getInstance().getSharedPreferences(app.SwitchConfigs.PREF_NAME, 0).edit()
                .putString(app.SwitchConfigs.KEY_PREFIX + "candidate_emoji_entry", "true").commit();
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        ((CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView).emojiLayout.performClick();
        ConvenientTabView tabs = (ConvenientTabView) InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0);
        assertTrue(InputViewSwitcher.instance.candidateView.getCandidateContainer().getVisibility() == View.VISIBLE && tabs.emojiGroup.isSelected());
        StringBuilder modes = new StringBuilder().append(InputViewSwitcher.instance.currentMode);
        for (View tab : new View[]{tabs.kaomojiGroup, tabs.aaGroup, tabs.gifGroup, tabs.stickerIcon, tabs.emojiGroup}) {
            tab.performClick();
            modes.append(' ').append(InputViewSwitcher.instance.currentMode);
        }
        // Emoji 1, kaomoji 7, text art 13, GIF 8, sticker 11.
        assertEquals("1 7 13 8 11 1", modes.toString());
        // The panel takes the keys' place; its ABC brings the keys back, and they type.
        View panel = InputViewSwitcher.instance.candidateOverride;
        ShadowLooper.idleMainLooper();
        assertTrue(panel.getHeight() > 0 && InputViewSwitcher.instance.mainKeyboardView.getVisibility() == View.INVISIBLE);
        panel.findViewById(R.id.symbol_view_back_container).performClick();
        session.type("hi");
        assertEquals("hi", session.editor.getText().toString());
    }

    /** A kaomoji tapped after a typed word follows it, and the panel tab bar stays on the bar to switch tabs with. */
    @Test
    public void kaomojiTapKeepsThePanelTabBar() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("hey");
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-21, 0, 0, false);
        View kaomoji = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getTag() instanceof AABean));
        kaomoji.performClick();
        assertEquals("hey" + ((AABean) kaomoji.getTag()).getText(), session.editor.getText().toString());
        assertTrue(InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0) instanceof ConvenientTabView);
    }

    /** The emoji panel's delete takes the letter before it, and the panel tab bar stays on the bar to switch tabs with. */
    @Test
    public void deleteInTheEmojiPanelKeepsThePanelTabBar() {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("hey");
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-33, 0, 0, false);
        View delete = InputViewSwitcher.instance.candidateOverride.findViewById(R.id.symbol_view_delete);
        long now = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("he", session.editor.getText().toString());
        assertTrue(InputViewSwitcher.instance.candidateView.getCandidateContainer().getChildAt(0) instanceof ConvenientTabView);
    }

    @After
    public void forgetClips() {
        ClipDataStore.pinnedClips.clear();
        ClipDataStore.normalClips.clear();
    }

    /** Opens the clipboard history through its toolbar item, laid out. */
    private static CandidateClipboardView openClipboard() {
        com.brirevel.kb.util.ClickThrottle.lastClickTime = 0;
        ShadowLooper.idleMainLooper();
        CandidateMenuViewV2 toolbar = (CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView;
        layOut(toolbar);
        for (int i = 0; i < toolbar.candidateRecycler.getChildCount(); i++) {
            View item = toolbar.candidateRecycler.getChildAt(i);
            if (item.getTag() instanceof ClipboardMenuItem) {
                item.performClick();
            }
        }
        CandidateClipboardView panel = (CandidateClipboardView) InputViewSwitcher.instance.panelView;
        ShadowLooper.idleMainLooper();
        layOut(panel);
        return panel;
    }

    @Test
    public void cursorPadDeletesAndSelectsAll() {
        KeyboardSession session = new KeyboardSession(0);
        session.type("hey");
        session.ime.controller.onCodeInput(-57, 0, 0, false);
        CandidateCursorView pad = (CandidateCursorView) InputViewSwitcher.instance.panelView;
        Shadows.shadowOf(pad).callOnAttachedToWindow();
        long now = SystemClock.uptimeMillis();
        pad.deleteButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pad.deleteButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("he", session.editor.getText().toString());
        pad.allOrCutButton.performClick();
        pad.deleteButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pad.deleteButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("", session.editor.getText().toString());
    }

    /** Arrows move the cursor; with select they pick "you", cut takes it and paste puts it at the start; copy keeps "hey". */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cursorPadArrowsSelectAndCutCopyPasteMoveText() {
        KeyboardSession session = new KeyboardSession(0);
        // The editor laid out on an app's focused screen, bound to the keyboard by the system.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(session.editor);
        session.editor.requestFocus();
        ((ShadowViewRootImpl) Shadow.extract(session.editor.getViewRootImpl())).callWindowFocusChanged(true);
        ReflectionHelpers.setField(session.ime, "mStartedInputConnection", session.ime.getInputConnection());
        session.ime.getInputConnection().commitText("hey you", 1);
        ShadowLooper.idleMainLooper();
        session.ime.controller.onCodeInput(-57, 0, 0, false);
        CandidateCursorView pad = (CandidateCursorView) InputViewSwitcher.instance.panelView;
        Shadows.shadowOf(pad).callOnAttachedToWindow();
        press(session, pad.leftButton, 3);
        pad.selectText.performClick();
        press(session, pad.rightButton, 3);
        pad.allOrCutButton.performClick();
        ShadowLooper.idleMainLooper();
        press(session, pad.leftButton, 4);
        pad.pasteButton.performClick();
        assertEquals("youhey ", session.editor.getText().toString());
        pad.selectText.performClick();
        press(session, pad.rightButton, 3);
        pad.copyButton.performClick();
        ShadowLooper.idleMainLooper();
        pad.pasteButton.performClick();
        assertEquals("youheyhey ", session.editor.getText().toString());
    }

    /** Taps an arrow of the cursor pad; the editor reports its selection back, as the system does. */
    private static void press(KeyboardSession session, View arrow, int times) {
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            ShadowLooper.idleMainLooper();
            session.ime.onUpdateSelection(0, 0, session.editor.getSelectionStart(), session.editor.getSelectionEnd(), -1, -1);
        }
    }

    /**
     * Translate asks for consent first; agreeing opens the banner, and the next turning on asks no more. Translate is
     * offered where the process found it on when it first read it (TranslateManager.enabled): this test runs in a
     * process of its own (a sandbox of its own) that starts with it on.
     */
    @Test
    @Config(instrumentedPackages = "app.privacy2")
    public void translateItemAsksConsentThenOpensTheBanner() {
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_translate_enable", true);
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_share_status_enabled", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        try {
            new TranslateMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent.isShowing());
            consent.findViewById(R.id.agree_in_button).performClick();
            assertTrue(TranslateManager.INSTANCE.getFloatView().isShowing());

            new TranslateMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
            new TranslateMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
            assertSame(consent, ShadowDialog.getLatestDialog());
            assertTrue(TranslateManager.INSTANCE.getFloatView().isShowing());
        } finally {
            TranslateManager.INSTANCE.disable();
            TranslateManager.INSTANCE.setFloatView(null);
        }
    }

    @Test
    public void soundSwitchOfTheSoundPanelIsKeptForTheNextOpening() {
        KeyboardSession session = new KeyboardSession(0);
        session.ime.controller.onCodeInput(-59, 0, 0, false);
        CandidateMushroomSoundVibrationView panel = (CandidateMushroomSoundVibrationView) InputViewSwitcher.instance.panelView;
        // Its switches, slider and labels show; the title bar holds its back arrow beside the title.
        layOut(panel);
        assertTrue(panel.getSoundSwitch().getWidth() > 0 && panel.findViewById(R.id.sb_sound).getHeight() > 0
                && panel.findViewById(R.id.system_rbn).getWidth() > 0);
        assertEquals("Key vibration", ((android.widget.TextView) panel.findViewById(R.id.tv_vibration)).getText().toString());
        View bar = InputViewSwitcher.instance.candidateView.getBackControlView();
        layOut(bar);
        View title = bar.findViewById(R.id.tv_control_title);
        assertTrue(title.getHeight() > 0 && bar.findViewById(R.id.iv_control_back_last).getRight() <= title.getLeft());
        boolean wasOn = panel.getSoundSwitch().isChecked();
        panel.getSoundSwitch().performClick();
        session.ime.controller.onCodeInput(-16, 0, 0, false);
        session.ime.controller.onCodeInput(-59, 0, 0, false);
        panel = (CandidateMushroomSoundVibrationView) InputViewSwitcher.instance.panelView;
        assertEquals(!wasOn, panel.getSoundSwitch().isChecked());
    }

    @Test
    public void languageMenuPicksAzertyAndTheKeyboardTypesWithIt() {
        session();
        new LanguageMenuItem().onHoverClick(InputViewSwitcher.instance.inputView, false);
        CandidateKdbLayoutView picker = layoutPicker();
        picker.getChildAt(1).performClick();
        InputViewSwitcher.instance.candidateView.getBackControlView().findViewById(R.id.iv_control_done).performClick();
        assertEquals('a', InputViewSwitcher.instance.keyboard.keys.get(0).getCode());
    }

    /** With two languages the menu opens with its mixed-input switch, named, and both languages in view. */
    @Test
    public void languageMenuWithTwoLanguagesShowsItsSwitchAndTheLanguages() {
        KeyboardSession session = session();
        config.AppConfig2.addLanguage("hi-abc");
        PrefUtils.putBoolean(session.ime, "key_data_collection_dialog_has_confirm", true);
        session.showWindow();
        new LanguageMenuItem().onHoverClick(InputViewSwitcher.instance.inputView, false);
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((CandidateMushroomLanguageView) InputViewSwitcher.instance.panelView).recyclerView;
        assertEquals("Type in two languages at once", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        android.widget.TextView last = list.getChildAt(2).findViewById(R.id.title);
        assertEquals("English (United States)", last.getText().toString());
        assertTrue(list.getChildAt(2).getBottom() <= list.getHeight());
    }

    /** On English (United States) with Hinglish added, the language menu opened from the shown keyboard: its list. */
    private static RecyclerView openLanguageMenuWithHinglish(KeyboardSession session) {
        config.AppConfig2.switchIme(config.AppConfig2.getImeInfo("en_US"), null, false);
        config.AppConfig2.addLanguage("hi-abc");
        session.showWindow();
        new LanguageMenuItem().onHoverClick(InputViewSwitcher.instance.inputView, false);
        ShadowLooper.idleMainLooper();
        return ((CandidateMushroomLanguageView) InputViewSwitcher.instance.panelView).recyclerView;
    }

    /** The language menu's mark of the current language stands apart from the other languages' marks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void languageMenuMarksTheCurrentLanguageApart() {
        KeyboardSession session = session();
        RecyclerView list = openLanguageMenuWithHinglish(session);
        View hinglish = list.getChildAt(1).findViewById(R.id.checkbox);
        View english = list.getChildAt(2).findViewById(R.id.checkbox);
        android.graphics.Bitmap other = android.graphics.Bitmap.createBitmap(hinglish.getWidth(), hinglish.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        hinglish.draw(new android.graphics.Canvas(other));
        android.graphics.Bitmap current = android.graphics.Bitmap.createBitmap(english.getWidth(), english.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        english.draw(new android.graphics.Canvas(current));
        assertTrue(english.isSelected() && !hinglish.isSelected());
        assertFalse(current.sameAs(other));
    }

    /** Hinglish picked in the language menu opened on English: English is no longer marked, only Hinglish is. */
    @Test
    public void languageMenuPickLeavesOnlyThePickedLanguageMarked() {
        KeyboardSession session = session();
        RecyclerView list = openLanguageMenuWithHinglish(session);
        CandidateMushroomLanguageView menu = (CandidateMushroomLanguageView) InputViewSwitcher.instance.panelView;
        list.getChildAt(1).findViewById(R.id.clickable_area).performClick();
        StringBuilder marked = new StringBuilder();
        for (com.brirevel.kb.settings.InputMethodSubtypeSettingActivity.SubtypeItem item : menu.adapter.items) {
            if (item.selected) {
                marked.append(item.language).append(' ');
            }
        }
        assertEquals("hi-abc ", marked.toString());
    }

    /** Hinglish (one layout, no layout name under it) is named at the start of its row, where the other languages' names stand. */
    @Test
    public void languageMenuNamesALanguageWithOneLayoutAtTheRowsStart() {
        KeyboardSession session = session();
        config.AppConfig2.addLanguage("hi-abc");
        session.showWindow();
        new LanguageMenuItem().onHoverClick(InputViewSwitcher.instance.inputView, false);
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((CandidateMushroomLanguageView) InputViewSwitcher.instance.panelView).recyclerView;
        android.widget.TextView hinglish = list.getChildAt(1).findViewById(R.id.title);
        android.widget.TextView english = list.getChildAt(2).findViewById(R.id.title);
        assertEquals("Hinglish", hinglish.getText().toString());
        assertEquals(box(english).left + english.getLayout().getLineLeft(0), box(hinglish).left + hinglish.getLayout().getLineLeft(0), 0.5f);
    }

    /** Hinglish picked in the language menu is on the keys at once, not only in the next field, with its words: space leaves "kya" as typed. */
    @Test
    public void languageMenuPickPutsTheLanguageOnTheKeys() throws InterruptedException {
        KeyboardSession session = session();
        RecyclerView list = openLanguageMenuWithHinglish(session);
        assertEquals("Hinglish", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        list.getChildAt(1).findViewById(R.id.clickable_area).performClick();
        assertEquals("hi-abc", InputViewSwitcher.instance.keyboard.keyboardId.imeInfo.id);
        java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        session.ime.inputLogic.suggestionEngine.dictionaryManager.getHandler().getHandler().post(loaded::countDown);
        loaded.await(5, java.util.concurrent.TimeUnit.SECONDS);
        session.type("kya");
        session.tap(' ');
        assertEquals("kya ", session.editor.getText().toString());
    }

    @Test
    public void dvorakPickedInTheLayoutPickerGivesItsKeyOrder() {
        session().ime.controller.onCodeInput(-58, 0, 0, false);
        CandidateKdbLayoutView picker = layoutPicker();
        assertEquals("Dvorak", ((android.widget.TextView) picker.getChildAt(4)).getText().toString());
        picker.getChildAt(4).performClick();
        InputViewSwitcher.instance.candidateView.getBackControlView().findViewById(R.id.iv_control_done).performClick();
        StringBuilder homeRow = new StringBuilder();
        for (int i = 10; i < 15; i++) {
            homeRow.append((char) InputViewSwitcher.instance.keyboard.keys.get(i).getCode());
        }
        assertEquals("aoeui", homeRow.toString());
    }

    @Test
    public void kbdSwitchItemRebuildsTheKeyboardInHinglish() {
        KeyboardSession session = session();
        config.AppConfig2.switchIme(config.AppConfig2.getImeInfo("en_US"), null, false);
        config.AppConfig2.addLanguage("hi-abc");
        KbdSwitchHelper.setKbdSwitchOn(true);
        new KbdSwitchMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
        KbdSwitchHelper.setKbdSwitchOn(false);
        assertEquals("hi-abc", InputViewSwitcher.instance.keyboard.keyboardId.imeInfo.id);
        assertEquals(locale.LocaleUtils.toLocale("hi_IN"), session.ime.inputLogic.suggestionEngine.dictionaryManager.getLocale());
    }
}
