package com.brirevel.kb.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dorritec.KeyboardActionListener;

import java.util.ArrayList;
import java.util.List;

/** The candidate-bar strip of emotion emojis: a tap types the emoji through the key-action listener. */
public class EmotionSuggestionView extends LinearLayout {
    /** View type 0: the candidate strip; other types use larger cells (panel). */
    public static final int TYPE_CANDIDATE = 0;

    private final LinearLayout row;
    private final List<String> data = new ArrayList<>();
    private KeyboardActionListener listener;
    private int viewType = TYPE_CANDIDATE;

    public EmotionSuggestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        scroll.addView(row);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        bind();
    }

    public void setData(List<String> emojis) {
        data.clear();
        if (emojis != null) {
            data.addAll(emojis);
        }
        bind();
    }

    public List<String> getData() {
        return data;
    }

    private void bind() {
        row.removeAllViews();
        float textSize = viewType == TYPE_CANDIDATE ? 22 : 28;
        for (final String emoji : data) {
            TextView cell = new TextView(getContext());
            cell.setText(emoji);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            int pad = (int) (textSize / 2 * getResources().getDisplayMetrics().density);
            cell.setPadding(pad, 0, pad, 0);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTextInput(0, emoji);
                }
            });
            row.addView(cell, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }
}
