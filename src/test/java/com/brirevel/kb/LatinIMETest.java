package com.brirevel.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.common.statistic.StatisticHelper2;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {

    @Test
    public void keyboardServiceBuildsItsViewAndTypesIntoTheEditor() {
        LatinIME ime = Robolectric.setupService(LatinIME.class);
        View inputView = ime.onCreateInputView();
        assertNotNull(inputView);
        assertNotNull(InputViewSwitcher.instance.mainKeyboardView);

        EditText editor = new EditText(ime);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        ime.onStartInput(info, false);
        ime.onStartInputView(info, false);
        ime.applyInputMode(editor.onCreateInputConnection(info), 1);

        ime.controller.onCodeInput('h', -1, -1, false);
        ime.controller.onCodeInput('i', -1, -1, false);
        ime.controller.onCodeInput(-5, -1, -1, false);
        ime.controller.onCodeInput('o', -1, -1, false);
        assertEquals("ho", editor.getText().toString());
    }

    /** An editor whose app gives no package name is read (as the clipboard popup does on closing) as an unknown app's. */
    @Test
    public void anEditorWithoutAPackageNameIsReadAsAnUnknownApp() {
        KeyboardSession session = new KeyboardSession(0);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        com.brirevel.kb.util.ConditionUtils.onStartInput(session.ime, info);
        assertFalse(com.brirevel.kb.util.ConditionUtils.isChatInput);
    }

    /** With the number row turned on in the settings, the digits stand over the letters and type. */
    @Test
    public void numberRowSettingPutsTypingDigitsOverTheLetters() {
        keyboard.settings.NumberRowSettings.setNumberRowEnabled(App.getInstance(), true);
        KeyboardSession session = new KeyboardSession(0);
        com.android.inputmethod.keyboard.Key one = InputViewSwitcher.instance.keyboard.keys.get(0);
        com.android.inputmethod.keyboard.Key q = InputViewSwitcher.instance.keyboard.keys.get(10);
        assertEquals("1 q", (char) one.getCode() + " " + (char) q.getCode());
        assertTrue(one.height > 0 && q.y >= one.y + one.height);
        session.type("2q");
        assertEquals("2q", session.editor.getText().toString());
    }

    /** English (UK) on each letters layout: a password field shows the digits row the builder makes room for. */
    @Test
    public void aPasswordFieldShowsTheDigitsRowOnEachLettersLayout() {
        KeyboardSession session = new KeyboardSession(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        session.showWindow();
        for (String layout : new String[] {"QWERTY", "AZERTY", "QWERTZ", "Colemak", "Dvorak"}) {
            config.AppConfig2.switchIme(config.AppConfig2.getImeInfo("en_GB"), layout, false);
            session.ime.reloadKeyboard();
            assertEquals(layout, '1', InputViewSwitcher.instance.keyboard.keys.get(0).getCode());
        }
        session.type("a1");
        assertEquals("a1", session.editor.getText().toString());
    }

    /** A date field opens on the digits, as a number field does: its date is typed at once. */
    @Test
    public void aDateFieldOpensOnTheDigits() {
        KeyboardSession session = new KeyboardSession(0, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        session.showWindow();
        session.ime.onStartInputView(session.ime.getCurrentInputEditorInfo(), false);
        session.type("12/05");
        assertEquals("12/05", session.editor.getText().toString());
    }

    /** In a field that asks for sentence capitals, the shift comes on where a sentence starts. */
    @Test
    public void sentencesStartWithACapital() {
        KeyboardSession session = new KeyboardSession(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.type("we met. it rained");
        assertEquals("We met. It rained", session.editor.getText().toString());
    }

    /** In a multi-line field that asks for sentence capitals, the line the enter key starts begins with a capital. */
    @Test
    public void aNewLineStartsWithTheSentencesCapital() {
        KeyboardSession session = new KeyboardSession(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The editor on an app's focused screen, which takes the enter key's key event.
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(session.editor);
        session.editor.requestFocus();
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(session.editor.getViewRootImpl())).callWindowFocusChanged(true);
        session.type("hi");
        session.tap(10);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The editor reports its new selection after the line break, as the system does.
        session.ime.onUpdateSelection(2, 2, 3, 3, -1, -1);
        session.type("yo");
        assertEquals("Hi\nYo", session.editor.getText().toString());
    }

    /** With "Auto-space after punctuation" on (its default), a letter typed right after a comma or full stop stands apart from it. */
    @Test
    public void aLetterAfterPunctuationIsSetApartByASpace() {
        KeyboardSession session = new KeyboardSession(0);
        session.type("ok,go.now");
        assertEquals("ok, go. now", session.editor.getText().toString());
    }

    /** The space set after a full stop starts a sentence: the letter after it takes the field's capital. */
    @Test
    public void aLetterAfterTheAutomaticSpaceTakesTheSentencesCapital() {
        KeyboardSession session = new KeyboardSession(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.type("good.then");
        assertEquals("Good. Then", session.editor.getText().toString());
    }

    /** A link's path is typed from the symbols keys ("/"), with no space set after the dot in a URL field. */
    @Test
    public void aUrlTakesItsPathFromTheSymbolsKeys() {
        KeyboardSession session = new KeyboardSession(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        session.type("a.com");
        session.tap(-3);
        session.tap('/');
        session.tap(-3);
        session.type("b");
        assertEquals("a.com/b", session.editor.getText().toString());
    }

    /** The symbols' shift turns to their second page (€ ...) and back to the first (#). */
    @Test
    public void theSymbolsShiftTurnsToTheirSecondPageAndBack() {
        KeyboardSession session = new KeyboardSession(0);
        session.tap(-3);
        session.tap(-1);
        session.tap('€');
        session.tap(-1);
        session.tap('#');
        assertEquals("€#", session.editor.getText().toString());
    }

    /** Statistics registered on the keyboard's start/finish events hold an upload back until the keyboard closes. */
    @Test
    public void uploadAskedWhileTypingIsSentWhenTheKeyboardCloses() {
        // This install's send time is the end of each 8-hour window, so a request is only remembered.
        PrefUtils.putInt(App.getInstance(), 480, "key_upload_offset_random_time");
        StatisticHelper2.pendingPriority = 0;
        KeyboardSession session = new KeyboardSession(0);
        StatisticHelper2.scheduleUpload(40);
        assertEquals(10, StatisticHelper2.getHighPriorityUuTime());
        session.ime.onFinishInputView(true);
        assertEquals(40, StatisticHelper2.getHighPriorityUuTime());
    }

    /** The idle check after the keyboard comes up on an editor shows the privacy dialog it queues over the keyboard. */
    @Test
    public void queuedDialogShowsOverTheStartedKeyboard() throws Exception {
        android.provider.Settings.Secure.putInt(App.getInstance().getContentResolver(), android.provider.Settings.Secure.DEVICE_PROVISIONED, 1);
        PrefUtils.putBoolean(App.getInstance(), "key_data_collection_dialog_has_confirm", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        com.brirevel.kb.inputview.convenient.PanelViews.waitFor(() -> session.ime.dialogManager.isDialogShowing() ? true : null);
    }
}
