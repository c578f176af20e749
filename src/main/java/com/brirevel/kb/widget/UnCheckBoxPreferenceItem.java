package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

/**
 * A check box setting that a click does not toggle: the click only reaches the preference's
 * click listener, which decides (e.g. after asking the user) and calls {@link #setChecked}.
 */
public class UnCheckBoxPreferenceItem extends CheckBoxPreference {

    public UnCheckBoxPreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
    }
}
