/*
 * Click handler for the cancel button of the rate dialog: it marks the dialog as answered, reports
 * the click and closes the dialog.
 */
package app.ui.rate;

import android.view.View;

import com.brirevel.kb.common.statistic.StatisticHelper;
import monitor.ClickTracker;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final DialogHolder holder;
    public final boolean positive;

    public DialogCancelClickListener(DialogHolder holder, boolean positive) {
        this.holder = holder;
        this.positive = positive;
    }

    @Override
    public final void onClick(View v) {
        ClickTracker.track(v);
        // Set before dismissing, so the dismiss listener sees confirmed and skips its own report.
        holder.confirmed = true;
        int op = positive ? 100285 : 100246;
        StatisticHelper.report(op, null);
        // The dialog is dismissed and dropped only once; a later click finds it null.
        if (holder.dialog != null) {
            holder.dialog.dismiss();
            holder.dialog = null;
        }
    }
}
