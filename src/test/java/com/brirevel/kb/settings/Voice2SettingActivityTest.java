package com.brirevel.kb.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brirevel.kb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Voice2SettingActivityTest {

    @Test
    public void hintTellsWhereToAllowTheMicrophone() {
        Voice2SettingActivity activity = Robolectric.buildActivity(Voice2SettingActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.power_save_hint);
        assertEquals(activity.getString(R.string.voice_setting_hint, activity.getString(R.string.app_name)),
                hint.getText().toString());
    }
}
