package com.brirevel.kb.skins.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.request.AccountManager2;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;
import app.ui.rate.GuideDialogFragment;
import items.CommentItem;
import server.LocalServerRule;
import skin.view.CustomSkinClickListener;
import skins.GallerySkin;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinDetailActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private final String themeId = ThemeManager.getInstance().getThemeId();
    private final int themeType = ThemeManager.getInstance().getThemeTypeSetting();

    /** The test skins are no whole themes: the theme in use before goes back, for the keyboard tests after these. */
    @After
    public void restoreTheme() {
        ThemeManager.getInstance().setThemeId(themeId);
        ThemeManager.getInstance().setThemeType(themeType);
        ThemeManager.getInstance().setNeedChangeTheme(true);
    }

    @Test
    public void detailListsTheCommentsThenDownloadsAndAppliesTheSkin() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        CustomSkinDetailActivity activity = open("901");

        waitFor(() -> activity.adapter.getItemCount() == 4);
        assertEquals("Love the colours", ((CommentItem) activity.adapter.items.get(2)).content);
        assertEquals("Leo", ((CommentItem) activity.adapter.items.get(3)).author);

        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 1600);
        // The skin's score and each comment's: five stars, not a bar across the screen.
        for (int row = 1; row < 3; row++) {
            android.widget.RatingBar stars = activity.recyclerView.getChildAt(row).findViewById(R.id.score_bar);
            int width = stars.getWidth();
            stars.measure(0, 0);
            assertEquals(stars.getMeasuredWidth(), width);
        }
        activity.findViewById(R.id.download_btn).performClick();
        waitFor(() -> activity.headDelegate.skinReady);
        assertTrue(new GallerySkin("custom_901").getPreviewFile().isFile());

        activity.findViewById(R.id.download_btn).performClick();
        assertEquals("custom_901", ThemeManager.getInstance().getThemeId());
        assertEquals(4, ThemeManager.getInstance().getThemeTypeSetting());
    }

    /** A gallery skin applied from its detail: the keyboard started next draws in its colours and picture (it stayed on the default theme). */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGallerySkinAppliedFromItsDetailDrawsTheKeyboardInIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        CustomSkinDetailActivity activity = open("901");
        activity.findViewById(R.id.download_btn).performClick();
        waitFor(() -> activity.headDelegate.skinReady);
        activity.findViewById(R.id.download_btn).performClick();
        app.candidate.control.KeyboardHeightManager.markDirty();
        new com.brirevel.kb.KeyboardSession(0).showWindow();
        assertTrue(ThemeManager.getInstance().currentTheme instanceof app.theme.ZipTheme);
        assertEquals(0xFFFFD54F, InputViewSwitcher.instance.mainKeyboardView.keyTextColor);
        Drawable picture = InputViewSwitcher.instance.keyboardRegion.getBackground();
        assertEquals(0xFF336699, ((BitmapDrawable) picture).getBitmap().getPixel(0, 0));

        View keyboard = InputViewSwitcher.instance.inputView;
        Bitmap screen = Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(screen));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/gallery_skin.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A store skin whose files hold no configuration, applied: the keyboard started next keeps the default theme (it threw). */
    @Test
    public void aSkinWithoutItsConfigurationLeavesTheKeyboardOnTheDefaultTheme() throws Exception {
        open("902").findViewById(R.id.download_btn).performClick();
        new com.brirevel.kb.KeyboardSession(0).showWindow();
        assertEquals(app.theme.DefaultTheme.resolveThemeName(), ThemeManager.getInstance().getThemeId());
    }

    @Test
    public void applyingWithoutTheKeyboardSetUpGuidesToItsSettingsAndBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent settings = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.android.settings";
        resolveInfo.activityInfo.name = "InputMethodSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, resolveInfo);
        CustomSkinDetailActivity activity = open("902");
        activity.findViewById(R.id.download_btn).performClick();
        ShadowLooper.idleMainLooper();
        GuideDialogFragment guide = (GuideDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ime_setup_guide");
        guide.getView().findViewById(R.id.active_btn).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf((Application) app).getNextStartedActivity().getAction());

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), "com.brirevel.kb.LatinIME", "kb", null)));
        waitFor(() -> shadowOf((Application) app).peekNextStartedActivity() != null);
        Intent back = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(SkinIndexActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("open_ime_step2", false));
    }

    @Test
    public void theAppliedSkinSharesItsPictureToTheChosenApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, app.getPackageName() + "/com.brirevel.kb.LatinIME");
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), "com.brirevel.kb.LatinIME", "kb", null)));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = whatsapp.packageName;
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        CustomSkinDetailActivity activity = open("902");
        activity.findViewById(R.id.download_btn).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.share_whatsapp).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("apk_banner_preview.png"));
    }

    /** One title row, the base screen's, names the skin; under the list a row lets a signed-in user rate it. */
    @Test
    public void theBarNamesTheSkinAndARowOpensItsRating() throws Exception {
        CustomSkinDetailActivity activity = open("902");
        ShadowLooper.idleMainLooper();
        assertEquals("Night sky", activity.titleView.getText().toString());
        View rate = activity.findViewById(R.id.comment_layout);
        assertTrue(rate.isShown() && rate.getHeight() > 0);
        AccountManager2.getInstance().onLoginResult(new AccountInfo(), null);
        try {
            rate.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CustomRatingDialog") != null);
        } finally {
            AccountManager2.getInstance().logout();
        }
    }

    /** The detail of custom skin 90N, opened by a tap on its row in a list; 902's files are in the gallery already. */
    private CustomSkinDetailActivity open(String id) throws Exception {
        PrefUtils.saveBoolean(RuntimeEnvironment.getApplication(), "key_use_had_agree_privacy", true);
        if (id.equals("902")) {
            File preview = new GallerySkin("custom_902").getPreviewFile();
            preview.getParentFile().mkdirs();
            Files.write(preview.toPath(), new byte[]{1, 2, 3});
        }
        CustomDownloadItem.CustomDownloadSkin skin = new CustomDownloadItem.CustomDownloadSkin();
        skin.id = id;
        skin.skinId = "custom_" + id;
        skin.title = "Night sky";
        skin.star = "4.5";
        skin.zip = server.server.baseUrl() + "skin/gallery/custom_" + id + ".zip";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new CustomSkinClickListener(skin, list).onClick(new View(list));
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(CustomSkinDetailActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
