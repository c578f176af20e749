package app.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.settings.PrivacyActivity;
import com.brirevel.kb.util.ToastHelper;

import app.ApiConfig;
import monitor.ClickTracker;

/**
 * A link in a policy text: the privacy policy opens in the app's privacy page, any other address
 * in a browser.
 */
public class PrivacyClickableSpan extends ClickableSpan {
    private final Context context;
    private final String url;

    public PrivacyClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        ClickTracker.trackClick(widget);
        if (url != null && url.equals(ApiConfig.ApiUrls.PRIVACY_POLICY_URL)) {
            PrivacyActivity.start(context);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastHelper.getInstance().showToast(R.string.failed_to_open_the_browser, 0);
        }
    }
}
