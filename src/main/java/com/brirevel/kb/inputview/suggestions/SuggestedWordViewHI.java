/*
 * Wraps one SuggestedWordViewCN in a horizontal layout, centred both ways, and measures with that
 * child's own paint. setBatchSuggestedWord pads the layout, computes the space left, and squeezes
 * the word horizontally down to 60% before middle-ellipsizing it. setTextStyle turns a bold
 * typeface into the child's selected state and then applies the given colour and typeface.
 */
package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.feedback.SuggestedWords;

import app.util.DensityUtil;

import app.input.GlobalState;

public class SuggestedWordViewHI extends LinearLayout {

    public final TextPaint paint;
    public final SuggestedWordViewCN suggestedWordView;

    public SuggestedWordViewHI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        suggestedWordView = new SuggestedWordViewCN(context);
        // Goes through the SuggestedWordView override, so 20 is adjusted for font scale and
        // keyboard ratio.
        suggestedWordView.setTextSize(20);
        suggestedWordView.setSingleLine();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(suggestedWordView, params);
        // This is the child's own paint, so scale changes made through it also change how the
        // child draws.
        paint = suggestedWordView.getPaint();
    }

    public void setIsPrediction(boolean isPrediction) {
        suggestedWordView.setIsPrediction(isPrediction);
    }

    public final void setTextStyle(ColorStateList color, Typeface typeface) {
        // setSelected sets bold or default itself, but the typeface passed in is applied
        // afterwards and wins.
        if (typeface == Typeface.DEFAULT_BOLD) {
            suggestedWordView.setSelected(true);
        } else {
            suggestedWordView.setSelected(false);
        }
        suggestedWordView.setTextColor(color);
        suggestedWordView.setTypeface(typeface);
    }

    public void setBatchSuggestedWord(SuggestedWords.SuggestedWordInfo info) {
        // A null info only resets the scale. A width that is not yet positive leaves the old text
        // in place.
        paint.setTextScaleX(1f);
        if (info != null) {
            setPaddingRelative(DensityUtil.dpToPx(GlobalState.appContext, 3), 0, DensityUtil.dpToPx(GlobalState.appContext, 3), 0);
            // Available width is the measured width minus 3dp padding on each side and a further
            // 6dp.
            int maxTextLen = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - DensityUtil.dpToPx(GlobalState.appContext, 6);
            CharSequence content = info.word;
            if (maxTextLen > 0) {
                float width = paint.measureText(info.word, 0, info.word.length()) * 1.2f;
                if (width > maxTextLen) {
                    // E.g. 200 available against 250 measured gives 0.8, while 400 measured gives
                    // 0.5, which is raised to 0.6.
                    float scale = (maxTextLen / width);
                    //缩放最小允许60%
                    if (scale < 0.6f) {
                        scale = 0.6f;
                    }
                    paint.setTextScaleX(0.1f);
                    // TextView.setTextScaleX updates the same paint, so the width measured next
                    // reflects the chosen scale.
                    suggestedWordView.setTextScaleX(scale);
                    width = paint.measureText(info.word, 0, info.word.length()) * 1.2f;
                    //缩放到60%后,最终长度还不满足
                    if (width > maxTextLen) {
                        content = TextUtils.ellipsize(content, suggestedWordView.getPaint(), maxTextLen, TextUtils.TruncateAt.MIDDLE);
                    }
                } else {
                    // A word that fits is shown at size 20 with scale 1.
                    setTextSize(20);
                }
                suggestedWordView.setText(content, TextView.BufferType.NORMAL);
            }
        }
    }

    /**
     * 设置文字大小
     *
     * @param textSize size
     */
    public void setTextSize(float textSize) {
        suggestedWordView.setTextSize(textSize);
    }

}
