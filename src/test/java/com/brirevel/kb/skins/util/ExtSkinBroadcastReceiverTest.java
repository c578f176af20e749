package com.brirevel.kb.skins.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.brirevel.kb.settings.guide.GuidingForUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ExtSkinBroadcastReceiverTest {
    @Test
    public void aThemeApkOpeningTheGuideAppliesItsSkinAndGetsAnAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.brirevel.kb.theme.red";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        Bundle bundle = new Bundle();
        bundle.putString("type", "theme");
        bundle.putString("theme_extpackage", "com.brirevel.kb.theme.red");
        bundle.putString("theme_id", "com.brirevel.kb.theme.red:red");
        bundle.putString("theme_name", "red");
        // The guide hands such an intent to ExtSkinBroadcastReceiver (checkFromExtTheme).
        Intent intent = new Intent(app, GuidingForUserActivity.class).putExtra("bundle", bundle);
        Robolectric.buildActivity(GuidingForUserActivity.class, intent).setup();

        Intent answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("preff_automatic_filter_action_form_extbrapcast".equals(sent.getAction())) {
                    answer = sent;
                }
            }
        }
        assertEquals("com.brirevel.kb.theme.red", answer.getPackage());
        assertEquals("", answer.getStringExtra("result"));
        assertEquals("com.brirevel.kb.theme.red:red", ThemeManager.getInstance().getThemeId());
        assertEquals(3, ThemeManager.getInstance().getThemeTypeSetting());
    }
}
