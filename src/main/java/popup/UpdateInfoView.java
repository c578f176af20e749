package popup;

import android.content.Context;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.popupwindow.update.UpdateInfoBean;

import update.AppUpdateOffer;
import widget.BottomDialogView;

/** The update sheet: offers the newer version; OK opens its page, both buttons close the sheet. */
public class UpdateInfoView extends BottomDialogView {
    public final UpdateInfoBean updateInfo;

    public UpdateInfoView(Context context, UpdateInfoBean updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
        messageView.setText(R.string.update_info_message);
    }

    @Override
    public void onButtonClick(View view) {
        if (listener != null) {
            listener.close();
        }
        if (view.getId() == R.id.bottom_dialog_ok) {
            AppUpdateOffer.openUrl(getContext(), updateInfo.getUrl());
            StatisticHelper.report(200238, "keyboard");
        } else {
            StatisticHelper.report(200237, "keyboard");
        }
    }
}
