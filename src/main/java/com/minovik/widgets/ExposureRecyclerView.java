package com.minovik.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The suggestion list whose shown rows the panels report (see GpSugUtils.addExposureTracker). */
public class ExposureRecyclerView extends RecyclerView {
    public ExposureRecyclerView(Context context) {
        super(context);
    }

    public ExposureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
