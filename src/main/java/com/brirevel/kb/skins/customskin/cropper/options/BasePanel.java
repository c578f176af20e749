/*
 * Builds a titled slider panel by inflating a layout that holds a title TextView and a SeekBar,
 * then exposes both so the owner sets the title text and reads or listens to progress. Touches on
 * the seek bar's parent view are handed to a SeekBarTouchListener bound to the bar, so the area
 * around the bar can also drive it.
 */
package com.brirevel.kb.skins.customskin.cropper.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevel.kb.R;

import app.util.SeekBarTouchListener;

public class BasePanel extends FrameLayout {
    public final TextView panelTv;
    public final SeekBar seekBar;

    public BasePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_skin_res_panel, this);
        panelTv = findViewById(R.id.panel_title);
        seekBar = findViewById(R.id.panel_seekbar);
        ((View) seekBar.getParent()).setOnTouchListener(new SeekBarTouchListener(seekBar));
    }

    public TextView getPanelTv() {
        return panelTv;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }
}
