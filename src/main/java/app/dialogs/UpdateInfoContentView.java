/*
 * A bottom update prompt: its OK button closes the dialog and opens the update URL, and its cancel
 * button only closes it. Both buttons report a statistic.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.popupwindow.update.UpdateInfoBean;

import popup.UpdateInfoView;
import update.AppUpdateOffer;

public final class UpdateInfoContentView extends UpdateInfoView {
    /**
     * This bean supplies the URL opened on OK and is kept apart from the bean given to the
     * superclass.
     */
    public final UpdateInfoBean updateInfo;

    public UpdateInfoContentView(Context context, UpdateInfoBean info, UpdateInfoBean updateInfoBean) {
        super(context, info);
        this.updateInfo = updateInfoBean;
    }

    @Override
    public final void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.bottom_dialog_ok) {
            if (this.listener != null) {
                // If no listener is set, the dialog stays open, but the URL is still opened.
                this.listener.close();
            }
            AppUpdateOffer.openUrl(getContext(), this.updateInfo.getUrl());
            StatisticHelper.report(200238, "skin");
        } else if (id == R.id.bottom_dialog_cancel) {
            if (this.listener != null) {
                this.listener.close();
            }
            StatisticHelper.report(200237, "skin");
        }
    }
}
