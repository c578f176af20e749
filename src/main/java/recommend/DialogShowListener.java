/*
 * Sends statistic event 201431 each time a dialog is shown, with the builder's type under the key
 * "type", so shows can be counted per dialog type.
 */
package recommend;

import android.content.DialogInterface;

import com.brirevel.kb.common.statistic.StatisticEvent;

import org.jetbrains.annotations.Nullable;

public class DialogShowListener implements DialogInterface.OnShowListener {

    final DialogBuilder dialogBuilder;

    public DialogShowListener(final DialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onShow(@Nullable final DialogInterface dialog) {
        StatisticEvent statisticEvent = new StatisticEvent(201431);
        statisticEvent.put(dialogBuilder.type, "type");
        statisticEvent.send();
    }
}
