package com.brirevel.kb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import app.dictionary.DictionaryEngine;
import config.AppConfig2;
import ime.ImeHolder;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
public class InputMethodSubtypeSettingActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void tappingALanguageEnablesAndDisablesIt() {
        InputMethodSubtypeSettingActivity activity = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class).setup().get();
        String id = AppConfig2.getDisabledSubtypes().get(0);
        int position = 0;
        while (!activity.languages.get(position).id.equals(id)) {
            position++;
        }
        activity.listView.performItemClick(null, position, position);
        assertTrue(AppConfig2.isAdded(id));
        assertTrue(activity.listView.isItemChecked(position));

        activity.listView.performItemClick(null, position, position);
        assertFalse(AppConfig2.isAdded(id));
    }

    /** The screen says what it is on its bar, over the languages, and the bar's back arrow leaves it. */
    @Test
    public void theBarNamesTheScreenAndItsBackArrowLeavesIt() {
        InputMethodSubtypeSettingActivity activity = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class).setup().get();
        android.widget.TextView title = activity.findViewById(com.brirevel.kb.R.id.action_bar_title);
        assertEquals("Languages", title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0 && activity.listView.getHeight() > 0);
        activity.findViewById(com.brirevel.kb.R.id.action_bar_icon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePianoSkinFitsOnlyALanguageTypedInQwerty() {
        assertTrue(InputMethodSubtypeSettingActivity.isPianoSupported("en_US"));
        assertFalse(InputMethodSubtypeSettingActivity.isPianoSupported("ja_JP"));
    }

    @Test
    public void anAddedLanguageGetsItsDictionaryAndTheKeyboardTypesWithIt() throws InterruptedException {
        AppConfig2.refresh();
        InputMethodSubtypeSettingActivity activity = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class).setup().get();
        int position = 0;
        while (!activity.languages.get(position).id.equals("en_GB")) {
            position++;
        }
        activity.listView.performItemClick(null, position, position);
        File dict = new File(DictionaryUtils.getSysDictionaryPath("en_GB"));
        for (int i = 0; i < 200 && !dict.isFile(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        AppConfig2.switchIme(AppConfig2.getImeInfo("en_GB"), null, false);
        KeyboardSession session = new KeyboardSession(0);
        for (int i = 0; i < 200 && !loaded(session.ime.inputLogic.suggestionEngine.dictionaryManager.getEngine()); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        session.type("colo");
        assertEquals("colour", ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).suggestedWordViews[1].getText().toString());
    }

    private static boolean loaded(DictionaryEngine engine) {
        return engine != null && engine.session != null;
    }
}
