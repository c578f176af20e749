package com.brirevel.kb.skins.customskin.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.inputview.convenient.ConvenientLayout;

import java.io.File;
import java.io.FileOutputStream;

import app.prefs.process.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    @Test
    public void continueSavesTheKeyboardSizedCropWithTheStickerAddedOnIt() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        PrefUtils.saveBoolean(RuntimeEnvironment.getApplication(), "key_use_had_agree_privacy", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File out = new File(dir, "crop.png");
        CropActivity activity = cropAPhoto(out);
        assertTrue(activity.canSave);
        // The back button beside Continue shows its arrow.
        assertTrue(((android.widget.ImageView) activity.findViewById(com.brirevel.kb.R.id.back_btn)).getDrawable() != null);

        // A sticker page of the panel sends the picked sticker the way it sends one to an app.
        File sticker = new File(dir, "sticker.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream stickerOut = new FileOutputStream(sticker)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, stickerOut);
        }
        ConvenientLayout panel = activity.findViewById(com.brirevel.kb.R.id.convenient);
        panel.getActionListener().sendImage(sticker.getPath(), null, "sticker");
        View added = (View) activity.stickerViews.get(0);
        added.setTranslationY(activity.controllerLayer.getTop() - added.getTop());
        ShadowLooper.idleMainLooper();

        activity.findViewById(com.brirevel.kb.R.id.continue_btn).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(out.getPath(), shadowOf(activity).getResultIntent().getStringExtra("outpath"));
        Bitmap saved = BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(java.nio.file.Files.readAllBytes(out.toPath())));
        assertEquals(activity.controllerLayer.getWidth(), saved.getWidth());
        assertEquals(activity.controllerLayer.getHeight(), saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(added.getWidth() / 2, added.getHeight() / 2) | 0xFF000000);
    }

    /** Starts the crop screen on a 400 x 300 photo, the way CustomSkinActivity does after a photo is picked, and waits until the photo is loaded. */
    private static CropActivity cropAPhoto(File out) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream photoOut = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photoOut);
        }
        Intent intent = new Intent().putExtra("imguri", Uri.fromFile(photo)).putExtra("outpath", out.getPath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.canSave; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void theFingerLeftAfterAPinchDragsTheImageWithoutAJump() throws Exception {
        CropActivity activity = cropAPhoto(new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.png"));
        View view = activity.cropView;
        float left = activity.cropView.getImageRect().left;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 200;
        at[1].y = 100;
        // Two fingers down, the second lifts, and the first moves 10 px right.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 110, 100, 0));
        assertEquals(left + 10, activity.cropView.getImageRect().left, 0.01f);
    }
}
