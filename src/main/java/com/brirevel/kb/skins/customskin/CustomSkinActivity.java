package com.brirevel.kb.skins.customskin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.KeyboardContainer;
import com.brirevel.kb.skins.customskin.cropper.CropActivity;
import com.brirevel.kb.skins.customskin.imagepicker.AboveImagePickerActivity;

import java.io.File;

import app.candidate.control.KeyboardHeightManager;
import app.keyboard.KeyInfo;
import app.theme.ThemeAttributes;
import app.util.ColorStateUtil;
import config.AppConfig2;
import keyboard.builder.KeyboardBuildParams;
import keyboard.builder.KeyboardBuilder;
import skin.preview.PreviewKeyboardManager;

/**
 * The custom (DIY) skin editor: the user picks a photo (AboveImagePickerActivity), crops it to
 * the keyboard's size with stickers on it (CropActivity) and chooses a key colour; a live preview
 * keyboard (PreviewKeyboardManager) shows both. Applying saves the skin through
 * PreviewKeyboardManager.applyCustomSkin, which makes it the current theme and opens SelfActivity.
 * Leaving without a photo answers RESULT_CANCELED with extra_entry 2. Callers start it with
 * extra_entry 1 (and maybe extra_from, extra_input_type).
 */
public class CustomSkinActivity extends Activity {
    static final int REQUEST_PICK_PHOTO = 1;
    static final int REQUEST_CROP = 2;
    /** The key colours the editor offers: white, black, and two bright ones. */
    static final int[] KEY_COLORS = {Color.WHITE, Color.BLACK, 0xFFFF5252, 0xFFFFD740};

    public Uri backgroundUri;
    public PreviewKeyboardManager previewKeyboardManager;
    /** Whether pressed keys show their preview (KeyPressPanel turns it on and off). */
    public boolean keyPreviewEnabled = true;
    public Button applyButton;
    public LinearLayout colorRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = KeyboardHeightManager.getKeyboardWidth(this);
        int height = KeyboardHeightManager.getKeyboardHeight(this, false);
        previewKeyboardManager = new PreviewKeyboardManager(width, height);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        KeyboardContainer container = new KeyboardContainer(this, null);
        MainKeyboardView keyboardView = new MainKeyboardView(this);
        container.addView(keyboardView, new ViewGroup.LayoutParams(-1, -2));
        keyboardView.setKeyboard(buildPreviewKeyboard(width, height));
        previewKeyboardManager.keyboardView = keyboardView;
        previewKeyboardManager.keyboardContainer = container;
        previewKeyboardManager.keyboardRegion = container;
        root.addView(container, new LinearLayout.LayoutParams(-1, -2));
        colorRow = new LinearLayout(this);
        for (int color : KEY_COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> chooseKeyColor(color));
            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, height / 6, 1f);
            cell.setMargins(4, 4, 4, 4);
            colorRow.addView(swatch, cell);
        }
        // A grey row, so that the white swatch shows on the white screen.
        colorRow.setBackgroundColor(Color.GRAY);
        root.addView(colorRow, new LinearLayout.LayoutParams(-1, -2));
        applyButton = new Button(this);
        applyButton.setText(R.string.skin_detail_apply);
        applyButton.setOnClickListener(v -> applySkin());
        root.addView(applyButton, new LinearLayout.LayoutParams(-2, -2));
        setContentView(root);
        if (savedInstanceState != null) {
            backgroundUri = savedInstanceState.getParcelable("background");
        }
        if (backgroundUri != null) {
            setBackground(backgroundUri.getPath());
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(this, AboveImagePickerActivity.class)
                    .putExtra("from", getIntent().getStringExtra("extra_from"));
            startActivityForResult(pick, REQUEST_PICK_PHOTO);
        }
    }

    /** The letters the preview keyboard shows, at the keyboard's size. */
    private app.keyboard.Keyboard buildPreviewKeyboard(int width, int height) {
        KeyboardBuildParams params = new KeyboardBuildParams();
        params.width = width;
        params.height = height;
        KeyboardBuilder<KeyboardBuildParams> builder = new KeyboardBuilder<>(this, params);
        builder.load(R.xml.kbd_qwerty, new KeyInfo(AppConfig2.getImeInfo(), AppConfig2.getTypingLocales(), "qwerty",
                KeyInfo.ELEMENT_ALPHABET, 0, null, width, height));
        return builder.build();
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
            setBackground(backgroundUri.getPath());
        } else if (backgroundUri == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("extra_entry", 2));
            finish();
        }
    }

    /** Makes the picture the preview keyboard's background (with key colours that suit it). */
    void setBackground(String path) {
        Bitmap background = BitmapFactory.decodeFile(path);
        if (background == null) {
            return;
        }
        PreviewKeyboardManager manager = previewKeyboardManager;
        manager.keyboardBitmap = background;
        manager.backgroundBitmap = background;
        manager.updateTheme(0, null);
        // The preview theme is the editor's own, not the keyboard's current one: it is loaded
        // here and handed to the preview views only.
        manager.previewKeyboard.load();
        manager.refreshViews();
    }

    /** Draws the preview's key labels in the chosen colour; the saved skin keeps it. */
    void chooseKeyColor(int color) {
        PreviewKeyboardManager manager = previewKeyboardManager;
        manager.keyColor = color;
        manager.hintKeyColor = ColorStateUtil.withAlpha(color, 0xb3);
        if (manager.previewKeyboard != null) {
            ((ThemeAttributes) manager.previewKeyboard).setKeyColor(color, true);
            ((ThemeAttributes) manager.previewKeyboard).setHintKeyColor(manager.hintKeyColor, true);
            manager.previewKeyboard.refresh();
            manager.refreshViews();
        }
    }

    /** Saves the previewed skin off the main thread; the editor then gives way to SelfActivity. */
    void applySkin() {
        PreviewKeyboardManager manager = previewKeyboardManager;
        if (manager.backgroundBitmap == null || !applyButton.isEnabled()) {
            return;
        }
        applyButton.setEnabled(false);
        Bitmap preview = manager.captureBitmap(null);
        if (preview == null) {
            preview = manager.backgroundBitmap.copy(manager.backgroundBitmap.getConfig(), false);
        }
        manager.applyCustomSkin(this, true, preview, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("background", backgroundUri);
    }
}
