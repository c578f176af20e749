package com.brirevel.kb.skins.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;
import com.brirevel.kb.settings.guide.GuidingForUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.emoji.scene.EmojiSceneFactory;
import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;
import config.AppConfig2;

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

        Intent answer = answer(app);
        assertEquals("com.brirevel.kb.theme.red", answer.getPackage());
        assertEquals("", answer.getStringExtra("result"));
        assertEquals("com.brirevel.kb.theme.red:red", ThemeManager.getInstance().getThemeId());
        assertEquals(3, ThemeManager.getInstance().getThemeTypeSetting());
    }

    @Test
    public void anEmojiApkSetsItsEmojiStyle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("type", "emoji");
        bundle.putString("emoji_extpackage", EmojiSceneFactory.twemojiApkPath);
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, ExtSkinBroadcastReceiver.class)).putExtra("bundle", bundle));

        assertEquals(EmojiSceneFactory.twemojiApkPath, answer(app).getPackage());
        assertEquals(2, PrefUtils.getInt(app, 0, "key_setting_emoji_style"));
    }

    @Test
    public void aLanguageApkSwitchesTheKeyboardLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("type", "lang");
        bundle.putString("lang_extpackage", "com.brirevel.kb.lang.hindi");
        bundle.putString("from", "hindi");
        bundle.putString("locale", "hi_IN");
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, ExtSkinBroadcastReceiver.class)).putExtra("bundle", bundle));

        Intent settings = null;
        for (int i = 0; i < 100 && settings == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            settings = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(InputMethodSubtypeSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("hi-abc", AppConfig2.getImeInfo().id);
    }

    /** The answer broadcast the receiver sends back to the skin's package. */
    private static Intent answer(Application app) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("preff_automatic_filter_action_form_extbrapcast".equals(sent.getAction())) {
                    return sent;
                }
            }
        }
        return null;
    }
}
