/*
 * Dialog that asks the user to rate the app, with rate-now, no-thanks and close buttons, each
 * reporting its own statistic before dismissing. openMarketRate is static so other listeners can
 * open the store rating page without this dialog; it also records two preferences about the
 * prompt.
 */
package app.ui.rate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import app.App;
import app.prefs.process.PrefUtils;
import app.ui.BaseDialogFragment;

public class RateUsDialogFragment extends BaseDialogFragment {

    public static void openMarketRate(Context context) {
        // A null context returns before any preference is written.
        if (context == null) return;
        // Stores 3 under the popup count key before the store page is opened.
        PrefUtils.putInt(context, 3, "key_show_default_ime_popup_count");
        Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent rateIt = new Intent(Intent.ACTION_VIEW, marketUri);
        // The store app's package is tried first, and FLAG_ACTIVITY_NEW_TASK allows starting from
        // a context that is not an activity.
        rateIt.setPackage("com.android.vending");
        rateIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (rateIt.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(rateIt);
        } else {
            // If the store app cannot handle the link, the package is cleared so any app handling
            // the market link may open it; if none can, nothing opens.
            rateIt.setPackage(null);
            if (rateIt.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(rateIt);
            }
        }
        // Set even when no activity was started.
        PrefUtils.putBoolean(App.getInstance(), "key_gp_append_word", true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The title is removed and the window background made transparent so only the inflated
        // layout shows, and an outside touch does not close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.default_ime_dialog_rate, container, false);

        view.findViewById(R.id.rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int op = 100196;
                StatisticHelper.report(op, null);
                // The dialog is dismissed before the store page opens; the rating page is opened
                // with this fragment's context.
                dismissAllowingStateLoss();
                openMarketRate(getContext());
            }
        });

        view.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int op = 100197;
                StatisticHelper.report(op, null);
                dismissAllowingStateLoss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int op = 100278;
                StatisticHelper.report(op, null);
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
