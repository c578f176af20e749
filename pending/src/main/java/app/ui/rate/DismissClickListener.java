/*
 * Click handler that closes its owning StatisticConfig through its dismiss method on every click.
 */
package app.ui.rate;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final StatisticConfig owner;

    public DismissClickListener(StatisticConfig owner1) {
        owner = owner1;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }
}
