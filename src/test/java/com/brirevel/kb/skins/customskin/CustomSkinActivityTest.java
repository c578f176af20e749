package com.brirevel.kb.skins.customskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brirevel.kb.skins.customskin.cropper.CropActivity;
import com.brirevel.kb.skins.customskin.imagepicker.AboveImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.theme.CustomZipTheme;
import app.theme.StyleResolver;
import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinActivityTest {
    @Test
    public void picksCropsAndAppliesThePhotoAsANewSkin() throws Exception {
        Intent start = new Intent().putExtra("extra_entry", 1);
        CustomSkinActivity activity = Robolectric.buildActivity(CustomSkinActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AboveImagePickerActivity.class.getName(), pick.getComponent().getClassName());

        Uri photo = Uri.fromFile(new File(activity.getFilesDir(), "photo.png"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getParcelableExtra("imguri"));

        String outPath = crop.getStringExtra("outpath");
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outpath", outPath));
        FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
        ((Button) ((FrameLayout) root.getChildAt(0)).getChildAt(1)).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String skinId = shadow.getResultIntent().getStringExtra("id");
        assertEquals(skinId, ThemeManager.getInstance().getThemeId());
        assertEquals(5, ThemeManager.getInstance().getThemeTypeSetting());
        StyleResolver theme = ThemeManager.getInstance().createTheme(activity);
        assertTrue(theme instanceof CustomZipTheme);
        theme.initConfigurationFromContext();
        assertNotNull(((BitmapDrawable) theme.getDrawable("keyboard", "background")).getBitmap());
    }
}
