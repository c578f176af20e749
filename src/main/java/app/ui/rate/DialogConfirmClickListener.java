/*
 * Click handler for the confirm button of the rate dialog: it marks the dialog as answered,
 * reports the click, closes the dialog and opens the store rating page.
 */
package app.ui.rate;

import android.content.Context;
import android.view.View;

import com.brirevel.kb.common.statistic.StatisticHelper;
import monitor.ClickTracker;

public final class DialogConfirmClickListener implements View.OnClickListener {
    public final DialogHolder holder;
    public final Context context;
    public final boolean positive;

    public DialogConfirmClickListener(DialogHolder holder, boolean positive, Context context) {
        this.holder = holder;
        this.positive = positive;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ClickTracker.track(v);
        // Set before dismissing so the dismiss listener does not also report this close.
        holder.confirmed = true;
        int op = positive ? 100284 : 100245;
        StatisticHelper.report(op, null);
        if (holder.dialog != null) {
            holder.dialog.dismiss();
            holder.dialog = null;
        }

        // Runs even when the dialog was already gone, so every click opens the rating page.
        RateUsDialogFragment.openMarketRate(context);
    }
}
