/*
 * Toggles the key-press preview for the custom skin editor. Each tap on the effect image flips
 * keyPreview, and setIsKeyPreview swaps the on/off drawable. Once an activity is attached,
 * setIsKeyPreview also copies the flag to the activity's keyPreviewEnabled and to its preview
 * keyboard view. Toggles reach the activity only after setCustomSkinActivity has run.
 */
package com.brirevel.kb.skins.customskin.cropper.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brirevel.kb.R;
import com.brirevel.kb.skins.customskin.CustomSkinActivity;

import monitor.ClickTracker;

public class KeyPressPanel extends FrameLayout implements View.OnClickListener {
    public final ImageView effectImage;
    public boolean keyPreview;
    public CustomSkinActivity activity;

    public KeyPressPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_skin_panel_keypress, this);
        effectImage = findViewById(R.id.image_effect);
        effectImage.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        ClickTracker.trackClick(v);
        // The field is flipped before it is applied, so the next tap starts from this new value.
        keyPreview = !keyPreview;
        setIsKeyPreview(keyPreview);
    }

    public void setCustomSkinActivity(CustomSkinActivity activity) {
        // Only the first attach, while activity is still null, forces the image and flag to "on".
        // Later calls only swap the activity and keep the current state, and neither case pushes
        // the flag into the activity.
        if (this.activity == null) {
            effectImage.setImageResource(R.drawable.custom_skin_effect_on_rtl);
            keyPreview = true;
        }
        this.activity = activity;
    }

    public void setIsKeyPreview(boolean isKey) {
        effectImage.setImageResource(isKey ? R.drawable.custom_skin_effect_on_rtl : R.drawable.custom_skin_effect_off_rtl);
        // With no activity attached, only the drawable changes and the flag stays local to the
        // panel.
        if (activity != null) {
            activity.keyPreviewEnabled = isKey;
            final MainKeyboardView keyboard = activity.previewKeyboardManager.keyboardView;
            // The preview keyboard view may not exist yet, and then only the activity flag is
            // updated.
            if (keyboard != null) {
                keyboard.setKeyPreview(isKey);
            }
        }
    }
}
