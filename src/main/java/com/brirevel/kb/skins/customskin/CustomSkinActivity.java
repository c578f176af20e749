package com.brirevel.kb.skins.customskin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.customskin.cropper.CropActivity;
import com.brirevel.kb.skins.customskin.imagepicker.AboveImagePickerActivity;

import java.io.File;
import java.util.UUID;

import app.media.AppDataUtil;
import app.skin.CustomSkinInfo;
import app.theme.ThemeManager;
import bolts.Task;

/**
 * The custom (DIY) skin editor: the user picks a photo (AboveImagePickerActivity), crops it to
 * the keyboard's size with stickers on it (CropActivity), sees it as the keyboard background and
 * applies it. Applying writes the skin into the gallery (CustomSkinBuilder) and makes it the
 * current theme as a custom zip theme; the new skin's id goes back to the caller with RESULT_OK.
 * Leaving without a photo answers RESULT_CANCELED with extra_entry 2. Callers start it with
 * extra_entry 1 (and maybe extra_from, extra_input_type).
 */
public class CustomSkinActivity extends Activity {
    static final int REQUEST_PICK_PHOTO = 1;
    static final int REQUEST_CROP = 2;

    public Uri backgroundUri;
    public ImageView preview;
    public Task<String> applyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(preview, new FrameLayout.LayoutParams(-1, -1));
        Button apply = new Button(this);
        apply.setText(R.string.skin_detail_apply);
        apply.setOnClickListener(v -> applyBackground());
        root.addView(apply, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        if (savedInstanceState != null) {
            backgroundUri = savedInstanceState.getParcelable("background");
        }
        if (backgroundUri != null) {
            preview.setImageBitmap(BitmapFactory.decodeFile(backgroundUri.getPath()));
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(this, AboveImagePickerActivity.class)
                    .putExtra("from", getIntent().getStringExtra("extra_from"));
            startActivityForResult(pick, REQUEST_PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent crop = new Intent(this, CropActivity.class)
                    .putExtra("imguri", data.getData())
                    .putExtra("outpath", new File(getFilesDir(), "custom_skin_crop.png").getPath());
            startActivityForResult(crop, REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null && data.getStringExtra("outpath") != null) {
            backgroundUri = Uri.fromFile(new File(data.getStringExtra("outpath")));
            preview.setImageBitmap(BitmapFactory.decodeFile(backgroundUri.getPath()));
        } else if (backgroundUri == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("extra_entry", 2));
            finish();
        }
    }

    /**
     * Writes the cropped photo as a new skin off the main thread, applies it, and hands its id
     * back to the caller.
     */
    void applyBackground() {
        if (backgroundUri == null || applyTask != null) {
            return;
        }
        final String path = backgroundUri.getPath();
        applyTask = Task.callInBackground(() -> {
            Bitmap background = BitmapFactory.decodeFile(path);
            if (background == null) {
                return null;
            }
            CustomSkinBuilder builder = new CustomSkinBuilder();
            builder.skinId = UUID.randomUUID().toString();
            builder.isDark = ColorUtils.calculateLuminance(ThemeManager.getDominantColor(background, true, Color.BLACK)) < 0.5;
            builder.writeFiles(this, new File(AppDataUtil.getGalleryPath(), builder.skinId), background);
            return builder.skinId;
        }).continueWith(task -> {
            String skinId = task.getResult();
            if (skinId == null) {
                applyTask = null;
                return null;
            }
            new CustomSkinInfo(skinId).applyTheme(4, this);
            setResult(RESULT_OK, new Intent().putExtra("id", skinId));
            finish();
            return skinId;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("background", backgroundUri);
    }
}
