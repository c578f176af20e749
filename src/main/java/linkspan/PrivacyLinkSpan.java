package linkspan;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.privacy.PrivacyClickableSpan;

/**
 * Policy link inside a dialog: closes the dialog, then opens the policy like PrivacyClickableSpan.
 */
public class PrivacyLinkSpan extends PrivacyClickableSpan {
    private final Dialog dialog;

    public PrivacyLinkSpan(String url, Dialog dialog, Activity activity) {
        super(activity, url);
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onClick(widget);
    }
}
