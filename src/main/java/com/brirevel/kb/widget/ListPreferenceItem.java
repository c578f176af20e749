package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A list setting whose chosen entry value is also readable as the field {@code value}.
 */
public class ListPreferenceItem extends ListPreference {
    public String value;

    public ListPreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String newValue) {
        // Set first: storing the value tells the screen's listeners, which read this field.
        value = newValue;
        super.setValue(newValue);
    }
}
