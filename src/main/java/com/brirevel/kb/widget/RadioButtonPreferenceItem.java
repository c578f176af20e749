package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import com.brirevel.kb.R;

/**
 * A setting shown with a radio button. A click does not change the state itself: it is handed to
 * {@link #radioButtonClickListener}, which keeps the group exclusive through {@link #setChecked}.
 */
public class RadioButtonPreferenceItem extends TwoStatePreference {

    public interface OnRadioButtonClickListener {
        void onRadioButtonClicked(RadioButtonPreferenceItem item);
    }

    public OnRadioButtonClickListener radioButtonClickListener;
    public View btnRadioView;

    public RadioButtonPreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_radio_item);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        btnRadioView = holder.findViewById(R.id.pref_radio_button);
        if (btnRadioView instanceof RadioButton) {
            ((RadioButton) btnRadioView).setChecked(isChecked());
        }
    }

    @Override
    protected void onClick() {
        if (radioButtonClickListener != null) {
            radioButtonClickListener.onRadioButtonClicked(this);
        }
    }
}
