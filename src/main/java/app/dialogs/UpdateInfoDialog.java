/*
 * A full-screen DialogFragment that shows UpdateInfoContentView for the UpdateInfoBean in its
 * arguments. Priority 2 places it between the CCPA and skin dialogs in DialogManager's queue.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.popupwindow.update.UpdateInfoBean;

import app.App;
import app.net.HttpClient;
import update.AppUpdateOffer;
import widget.BottomDialogView;

public class UpdateInfoDialog extends DialogFragment implements ManagedDialog {
    @Override
    public final int getPriority() {
        return 2;
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final DialogFragment getFragment() {
        return this;
    }

    @Override
    public final String getDialogTag() {
        // The tag is the same string as the argument key DialogManager uses.
        return "wh.e";
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, so only the given theme changes the window.
        setStyle(0, R.style.dialogNoTitleDayNightFullScreen);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold the bean; a dialog created without them fails here.
        UpdateInfoBean info = (UpdateInfoBean) getArguments().getParcelable("wh.e");
        // The same bean serves as both constructor arguments.
        BottomDialogView updateInfoContentView = new UpdateInfoContentView(getContext(), info, info);
        updateInfoContentView.setBottomDialogViewListener(new BottomDialogView.Listener() {
            @Override
            public final void close() {
                dismissAllowingStateLoss();
            }
        });
        StatisticHelper.report(200236, "skin");
        StatisticHelper.report(200684, String.valueOf(HttpClient.getNetworkType(App.getInstance())));
        // This runs each time the view is created, so a recreated view records and reports again.
        AppUpdateOffer.recordShown(info.code);
        return updateInfoContentView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
