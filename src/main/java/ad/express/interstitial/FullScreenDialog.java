/*
 * Creates a title-less Dialog for an Activity with no dimming, zero decor padding and a
 * full-screen window with bottom gravity, holding an empty RelativeLayout. Exceptions are printed
 * and swallowed, so the dialog may be left partly set up. The field stays null if the Dialog
 * constructor itself threw.
 */
package ad.express.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public final class FullScreenDialog {
    public Dialog dialog;

    public FullScreenDialog(Activity activity) {
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setDimAmount(0f);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes;
                try {
                    attributes = window.getAttributes();
                    activity.getResources().getDisplayMetrics();
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The content is an empty layout filling the window.
                    dialog.setContentView(new RelativeLayout(activity), params);
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.setContentView(new RelativeLayout(activity));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
