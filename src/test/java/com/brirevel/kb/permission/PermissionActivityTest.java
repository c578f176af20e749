package com.brirevel.kb.permission;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.App;
import app.prefs.process.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void deniedMicrophoneShowsVoiceTipAndStoresDenial() {
        Intent intent = new Intent(App.getInstance(), PermissionActivity.class)
                .putExtra("permission_tag", new String[]{Manifest.permission.RECORD_AUDIO});
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        PermissionActivity activity = controller.get();
        activity.onRequestPermissionsResult(64, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertTrue(PrefUtils.getBoolean(App.getInstance(), "permission_voice_denied", false));
        assertTrue(ShadowToast.showedToast(App.getInstance().getString(com.brirevel.kb.R.string.voice_permission_tip)));
    }
}
