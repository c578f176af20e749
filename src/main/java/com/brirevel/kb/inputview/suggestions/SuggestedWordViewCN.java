/*
 * Extends SuggestedWordView so that the pressed state also sets the typeface. The text turns bold
 * while pressed, or at all times when the flag set through setIsPrediction is on, and returns to
 * the default typeface otherwise.
 */
package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SuggestedWordViewCN extends SuggestedWordView {
    public boolean isPrediction;

    public SuggestedWordViewCN(Context context) {
        super(context, null);
    }

    public SuggestedWordViewCN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPrediction(boolean isPrediction) {
        this.isPrediction = isPrediction;
    }

    @Override
    public void setPressed(boolean selected) {
        if (selected || isPrediction) {//选中状态,加粗显示
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setTypeface(Typeface.DEFAULT);
        }
        super.setPressed(selected);
    }
}
