package components;

import android.view.KeyEvent;
import android.view.View;

import com.brirevel.kb.settings.AgreementActivity;

/** The back key steps back through the terms pages before it leaves the screen. */
public class WebKeyListener implements View.OnKeyListener {
    private final AgreementActivity activity;

    public WebKeyListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
            return true;
        }
        return false;
    }
}
