/*
 * Shows a guide image whose start margin follows an item width plus an offset, and dismisses
 * itself on the first touch. Touching it unfreezes the convenient layout's category view, if that
 * layout exists, and then detaches the view from its parent. Each setter recomputes the margin, so
 * setting either value updates the image position.
 */
package com.brirevel.kb.inputview.userguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevel.kb.R;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;

import app.util.ViewUtil;

import app.candidate.control.InputViewSwitcher;

public class KeyboardCursorGuideView extends LinearLayout {
    public ImageView imageView;

    public int offset;
    public int itemWidth;

    public KeyboardCursorGuideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Until this lookup runs, imageView is null and updateImageMargin does nothing, so offset
        // or width values set before inflation take effect only on the next setter call.
        imageView = findViewById(R.id.image);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and dismisses the guide; the category view is unfrozen first.
        ConvenientLayout l = InputViewSwitcher.instance.getConvenientLayout();
        if (l != null) {
            l.setCategoryViewFrozen(false);
        }
        ViewUtil.removeFromParent(this);
        return true;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        updateImageMargin();
        invalidate();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        updateImageMargin();
        invalidate();
    }

    public final void updateImageMargin() {
        if (imageView != null) {
            // A fresh wrap-content LayoutParams replaces whatever params the image had from XML.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Start margin is itemWidth + offset + 50 px, e.g. itemWidth 120 and offset 30 give
            // 200.
            layoutParams.setMarginStart(itemWidth + offset + 50);
            imageView.setLayoutParams(layoutParams);
        }
    }
}
