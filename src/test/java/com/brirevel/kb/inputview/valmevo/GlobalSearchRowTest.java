package com.brirevel.kb.inputview.valmevo;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.KeyboardSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import server.LocalServerRule;
import valmevo.actions.SuggestionView;
import valmevo.actions.ValmeVoAdapter;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchRowTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    /** The switch stays loaded in a static field; later tests read their own. */
    @After
    public void forgetSwitch() {
        ValmeVoUtils.valmeVoSwitch = null;
    }

    @Test
    public void typedWordOffersTheAppsTheServerFindsForIt() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The server's switch: the suggestion row on in this app's fields.
        RuntimeEnvironment.getApplication().getSharedPreferences("SwitchManager", 0).edit()
                .putString("SwitchManager_ad_suggestion_switch_v2", "{\"enable\":true,\"pkgs\":[\"" + pkg + "\"]}").commit();
        ValmeVoUtils.valmeVoSwitch = null;
        KeyboardSession session = new KeyboardSession(0);
        ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        session.showWindow();
        session.ime.onStartInputView(session.ime.getCurrentInputEditorInfo(), true);
        ShadowLooper.idleMainLooper();
        // The dictionary's first word for "memo" is "memory", which no app answers: the row searches the typed word.
        session.type("memo");
        SuggestionView row = InputViewSwitcher.instance.candidateView.getPromptSuggestionView();
        String shown = "";
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (ValmeVoAdapter.SugItem item : row.getAdapter().getItems()) {
                shown += item.getOnlineApp().getTitle();
            }
        }
        assertEquals("Notes", shown);
    }
}
