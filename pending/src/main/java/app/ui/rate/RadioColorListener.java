/*
 * On any change in the radio group, sets the owner's submit text to one fixed opaque color,
 * whichever button is now checked.
 */
package app.ui.rate;

import android.graphics.Color;
import android.widget.RadioGroup;

public final class RadioColorListener implements RadioGroup.OnCheckedChangeListener {
    public final StatisticConfig owner;

    public RadioColorListener(StatisticConfig owner1) {
        owner = owner1;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        owner.submitText.setTextColor(Color.parseColor("#FFFF9800"));
    }
}
