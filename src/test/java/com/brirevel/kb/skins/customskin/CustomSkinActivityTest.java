package com.brirevel.kb.skins.customskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.self.SelfActivity;
import com.brirevel.kb.skins.customskin.cropper.CropActivity;
import com.brirevel.kb.skins.customskin.imagepicker.AboveImagePickerActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.candidate.control.InputViewSwitcher;
import app.theme.StyleResolver;
import app.theme.ThemeManager;
import keyboard.KeyboardView;
import app.keyboard.core.skin.SkinPreviewFragment;
import app.prefs.process.PrefUtils;
import items.SkinItem;
import skin.preview.PreviewKeyboardManager;

@RunWith(RobolectricTestRunner.class)
// My box draws the saved skin picture from its file, which the legacy graphics stand-in cannot decode.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSkinActivityTest {
    @After
    public void putTheDefaultThemeBack() {
        ThemeManager.getInstance().setThemeType(1);
        ThemeManager.getInstance().setThemeId("preff");
    }

    @Test
    public void thePreviewShowsTheChosenPhotoAndKeyColourAndApplyingSavesThem() throws Exception {
        CustomSkinActivity activity = Robolectric.buildActivity(CustomSkinActivity.class, new Intent().putExtra("extra_entry", 1)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AboveImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        Uri photo = Uri.fromFile(new File(activity.getFilesDir(), "photo.png"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        String outPath = crop.getStringExtra("outpath");
        Bitmap picture = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outpath", outPath));
        // The white swatch stands out from the white screen on the row's grey.
        assertEquals(Color.GRAY, ((ColorDrawable) activity.colorRow.getBackground()).getColor());
        activity.colorRow.getChildAt(2).performClick();

        PreviewKeyboardManager preview = activity.previewKeyboardManager;
        Bitmap shown = ((BitmapDrawable) preview.keyboardContainer.background).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(10, 10));
        // The default (borderless) skin's keys let the photo through.
        assertEquals(0, Color.alpha(((ColorDrawable) preview.keyboardView.keyBackground).getColor()));
        assertEquals(CustomSkinActivity.KEY_COLORS[2], preview.keyboardView.keyTextColor);

        shadow.clearNextStartedActivities();
        activity.applyButton.performClick();
        Intent self = null;
        // The task starts SelfActivity, then finishes the editor, off the main thread.
        for (int i = 0; i < 250 && (self == null || !activity.isFinishing()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            if (self == null) self = shadow.getNextStartedActivity();
        }
        assertEquals(SelfActivity.class.getName(), self.getComponent().getClassName());
        String skinId = self.getStringExtra("id");
        assertEquals(skinId, ThemeManager.getInstance().getThemeId());
        StyleResolver theme = ThemeManager.getInstance().createTheme(activity);
        theme.initConfigurationFromContext();
        assertEquals(CustomSkinActivity.KEY_COLORS[2], theme.getColor("keyboard", "key_color"));
        assertSame(true, activity.isFinishing());

        // My box opens on its Themes tab with the new skin's preview over it; closed, the page lists the skin.
        PrefUtils.saveBoolean(activity, "key_use_had_agree_privacy", true);
        SelfActivity box = Robolectric.buildActivity(SelfActivity.class, self).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        SkinPreviewFragment boxPreview = (SkinPreviewFragment) box.getSupportFragmentManager().findFragmentByTag("SkinKeyboardPreviewFragment");
        assertEquals(skinId, boxPreview.skin.getSkinId());
        assertTrue(boxPreview.getView().findViewById(R.id.skin_preview).getHeight() > 0);
        TabLayout tabs = box.findViewById(R.id.tab_layout);
        assertEquals("THEMES", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.textView)).getText().toString());
        boxPreview.dismiss();
        assertEquals(View.VISIBLE, box.themeFragment.getView().getVisibility());
        assertSame(box.viewPager, box.themeFragment.getView().getParent());
        assertEquals(skinId, ((SkinItem) box.themeFragment.adapter.items.get(1)).skin.getSkinId());

        // The keyboard draws the letters in the chosen colour on the dark photo's parent theme
        // ("black") keys, which let the photo through.
        new KeyboardSession(0).showWindow();
        KeyboardView keys = InputViewSwitcher.instance.mainKeyboardView;
        assertEquals(CustomSkinActivity.KEY_COLORS[2], keys.keyTextColor);
        int keyColor = ((ColorDrawable) keys.keyBackground).getColor();
        assertTrue(Color.alpha(keyColor) < 0xFF && Color.red(keyColor) < 0x80);
    }

    /** The saved skin's picture (My box's tile, the shared image) is the previewed keyboard: the photo with the keys in the chosen colour. */
    @Test
    public void theSavedSkinsPictureShowsTheKeysInTheChosenColour() throws Exception {
        CustomSkinActivity activity = Robolectric.buildActivity(CustomSkinActivity.class, new Intent().putExtra("extra_entry", 1)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getFilesDir(), "photo.png"))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(crop.getStringExtra("outpath"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, crop);
        activity.colorRow.getChildAt(2).performClick();
        shadow.clearNextStartedActivities();
        activity.applyButton.performClick();
        Intent self = null;
        for (int i = 0; i < 250 && self == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            self = shadow.getNextStartedActivity();
        }
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(new app.skin.CustomSkinInfo(self.getStringExtra("id")).getPreviewFile().getPath());
        int keyColoured = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                keyColoured += saved.getPixel(x, y) == CustomSkinActivity.KEY_COLORS[2] ? 1 : 0;
            }
        }
        assertTrue(keyColoured > 100);
    }

    @Test
    public void afterTheSystemPickerIsLeftThePickerScreenOffersToChooseAPhotoAgain() {
        CustomSkinActivity editor = Robolectric.buildActivity(CustomSkinActivity.class, new Intent().putExtra("extra_entry", 1)).setup().get();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        AboveImagePickerActivity picker = Robolectric.buildActivity(AboveImagePickerActivity.class, open).setup().get();
        ShadowActivity shadow = shadowOf(picker);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        View choose = picker.findViewById(R.id.choose_photos);
        assertEquals("Choose a photo", ((TextView) picker.findViewById(R.id.choose_photos_tv)).getText().toString());
        assertTrue(choose.getWidth() > 0 && choose.getHeight() > 0);

        choose.performClick();
        assertEquals("android.provider.action.PICK_IMAGES", shadow.getNextStartedActivityForResult().intent.getAction());
    }
}
