/*
 * Supplies its TutorialGifView base with the emoji tutorial frame as placeholder and the raw emoji
 * tutorial animation as the image, both scaled to fit centred.
 */
package com.brirevel.kb.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.brirevel.kb.R;

import components.TutorialGifView;

public class EmojiSuggestionGifView extends TutorialGifView {

    public EmojiSuggestionGifView(Context context, @Nullable AttributeSet attrs) {
        // Passes a default style attribute of 0 to the base view.
        super(context, attrs, 0);
    }

    @Override
    public final ScalingUtils.ScaleType getPlaceholderScaleType() {
        return ScalingUtils.ScaleType.FIT_CENTER;
    }

    @Override
    public final ScalingUtils.ScaleType getImageScaleType() {
        return ScalingUtils.ScaleType.FIT_CENTER;
    }

    @Override
    public final int getPlaceholderResId() {
        return R.drawable.emoji_tutorial_frame;
    }

    @Override
    public final String getImageUri() {
        return "res:///" + R.raw.emoji_tutorial;
    }
}
