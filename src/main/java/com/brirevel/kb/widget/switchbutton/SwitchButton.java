package com.brirevel.kb.widget.switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The settings/clipboard switch: a SwitchCompat whose track (back) and thumb take theme colour
 * lists, that can clip to its outline, and whose state can be set without telling the listener.
 */
public class SwitchButton extends SwitchCompat {
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A bare switch: no on/off words on the track.
        setShowText(false);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setBackColor(ColorStateList colors) {
        setTrackTintList(colors);
    }

    public void setThumbColor(ColorStateList colors) {
        setThumbTintList(colors);
    }

    public void setIsClipPath(boolean clip) {
        setClipToOutline(clip);
    }

    /**
     * Sets the state without animation and without calling the checked-change listener.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        CompoundButton.OnCheckedChangeListener listener = checkedListener;
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(listener);
    }
}
