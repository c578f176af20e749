package com.brirevel.kb.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.prefs.process.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideActivityTest {

    @Test
    public void guideOpensTheAppSettingsAndCloses() {
        PrefUtils.saveBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        Intent intent = new Intent(App.getInstance(), PermissionGuideActivity.class)
                .putExtra("permissionGroup", new String[]{"android.permission-group.MICROPHONE"});
        PermissionGuideActivity activity = Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionGuideDialog");
        guide.getView().findViewById(R.id.permission_guide_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
        assertTrue(activity.isFinishing());
    }
}
