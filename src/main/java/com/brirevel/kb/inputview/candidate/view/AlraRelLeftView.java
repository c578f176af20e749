package com.brirevel.kb.inputview.candidate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.kb.R;

/**
 * The guide bubble beside the toolbar: an icon and a line of text (contentView). The toolbar
 * inflates it from a ViewStub and binds it.
 */
public class AlraRelLeftView extends LinearLayout {
    public ImageView iconView;
    public TextView contentView;

    public AlraRelLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.iv_bubble_icon);
        contentView = findViewById(R.id.tv_bubble_content);
    }
}
