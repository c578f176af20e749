/*
 * Lays out a SuggestedWordViewCN next to a small secondary TextView in a horizontal row. The word
 * is single-line at 18 and loses its start when ellipsized, so its end stays visible. The
 * secondary text is 8, single-line, 3dp below the top and hidden at creation. setTextStyle
 * restyles the secondary text only while it is visible, so a caller that shows it later must style
 * it then.
 */
package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.DensityUtil;

public class SuggestedWordViewJA extends LinearLayout {

    public final SuggestedWordViewCN wordView;
    public final TextView subTextView;

    public SuggestedWordViewJA(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        wordView = new SuggestedWordViewCN(context);
        // Goes through the SuggestedWordView override, so 18 is adjusted for font scale and
        // keyboard ratio.
        wordView.setTextSize(18);
        wordView.setSingleLine();
        wordView.setEllipsize(TextUtils.TruncateAt.START);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(wordView, params);
        subTextView = new TextView(context);
        subTextView.setTextSize(8);
        subTextView.setSingleLine();
        subTextView.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dpToPx(context, 3);
        addView(subTextView, params);
    }

    public void setIsPrediction(boolean isPrediction) {
        wordView.setIsPrediction(isPrediction);
    }

    public final void setTextStyle(ColorStateList color, Typeface typeface) {
        wordView.setTextColor(color);
        wordView.setTypeface(typeface);
        if (subTextView.getVisibility() == VISIBLE) {
            subTextView.setTextColor(color);
            subTextView.setTypeface(typeface);
        }
    }

    /**
     * 设置文字大小
     *
     * @param textSize size
     */
    public void setTextSize(float textSize) {
        // Only the main word view changes size; the secondary text keeps its size of 8.
        wordView.setTextSize(textSize);
    }

}
