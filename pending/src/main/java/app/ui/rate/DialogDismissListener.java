/*
 * Reports a statistic when the rate dialog closes without a confirm or cancel click, and always
 * tells the input view switcher that the dialog was dismissed.
 */
package app.ui.rate;

import android.content.DialogInterface;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.common.statistic.StatisticHelper;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogHolder holder;
    public final boolean positive;

    public DialogDismissListener(DialogHolder holder1, boolean positive1) {
        holder = holder1;
        positive = positive1;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The confirm and cancel listeners set confirmed before they dismiss, so only other
        // dismissals are counted; positive picks one of two event ids.
        if (!holder.confirmed) {
            int op = positive ? 100286 : 100249;
            StatisticHelper.report(op, null);
        }
        InputViewSwitcher.instance.onDialogDismissed();
    }
}
