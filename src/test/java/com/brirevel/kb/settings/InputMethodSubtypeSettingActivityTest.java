package com.brirevel.kb.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig2;

@RunWith(RobolectricTestRunner.class)
public class InputMethodSubtypeSettingActivityTest {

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

    @Test
    public void thePianoSkinFitsOnlyALanguageTypedInQwerty() {
        assertTrue(InputMethodSubtypeSettingActivity.isPianoSupported("en_US"));
        assertFalse(InputMethodSubtypeSettingActivity.isPianoSupported("ja_JP"));
    }
}
