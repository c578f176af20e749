package com.brirevel.kb.settings;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brirevel.kb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerSaveActivityTest {

    @Test
    public void hintNamesTheAppAndATapClosesIt() {
        PowerSaveActivity activity = Robolectric.buildActivity(PowerSaveActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.power_save_hint);
        assertTrue(hint.getText().toString().contains(activity.getString(R.string.app_name)));
        activity.findViewById(R.id.power_save_root).performClick();
        assertTrue(activity.isFinishing());
    }
}
