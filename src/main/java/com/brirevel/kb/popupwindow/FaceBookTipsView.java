/*
 * A dismissible tip view that promotes a Facebook page. Clicking the image opens the page and
 * closes the tip. The app URI is used when some activity can resolve it; otherwise
 * FacebookPromo.FACEBOOK_URL is used. The close button only records a status and removes the view.
 * onFinishInflate reports the impression and wires both buttons.
 */
package com.brirevel.kb.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import startup.StartManager;
import startup.HideImeWindowTask;

import app.util.ViewUtil;

import app.prefs.process.PrefUtils;

import app.App;

import report.ErrorReporter;

import recommend.FacebookPromo;

public class FaceBookTipsView extends FrameLayout implements View.OnClickListener {

    public FaceBookTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.iv_img) {
            StatisticHelper.report(100461, null);
            Uri fbUrl = Uri.parse(FacebookPromo.FACEBOOK_URL);
            PackageManager packageManager = getContext().getPackageManager();
            try {
                // The app URI replaces the web URL only if an installed activity can handle it.
                Uri tempFbUri = Uri.parse("fb://page/123456789012345");
                Intent tempIntent = new Intent(Intent.ACTION_VIEW, tempFbUri);
                if (tempIntent.resolveActivity(packageManager) != null) {
                    fbUrl = tempFbUri;
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/popupwindow/FaceBookTipsView", "onClick", e);
                e.printStackTrace();
            }
            Intent i = new Intent(Intent.ACTION_VIEW, fbUrl);
            // The activity is started through StartManager with a HideImeWindowTask.
            StartManager.startActivity(getContext(), i, new HideImeWindowTask());

            ViewUtil.removeFromParent(this);
            // Both branches store 4 under the keyboard-dialog key; only the image click also
            // stores 3 under the dialog key.
            PrefUtils.putInt(App.getInstance(), 4, "key_facebook_keyboard_dialog_status");
            PrefUtils.putInt(App.getInstance(), 3, "key_facebook_dialog_status");
        } else if (v.getId() == R.id.close_btn) {
            PrefUtils.putInt(App.getInstance(), 4, "key_facebook_keyboard_dialog_status");
            ViewUtil.removeFromParent(this);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        StatisticHelper.report(100460, null);
        // Listeners are attached only after inflation, once both child views exist.
        findViewById(R.id.iv_img).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }
}
