package components;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirevel.kb.settings.AgreementActivity;

/** Keeps links of the terms page inside the screen's WebView and tracks the page's load state. */
public class AgreementWebViewClient extends WebViewClient {
    private final AgreementActivity activity;

    public AgreementWebViewClient(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        activity.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.isWebReady = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.hasLoadedPage = true;
        activity.isWebReady = true;
    }
}
