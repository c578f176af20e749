package com.brirevel.kb.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirevel.kb.R;
import com.brirevel.kb.util.DebugConfig;

import app.ApiConfig;
import app.ui.BaseActivity;

/**
 * Shows the privacy policy page in a WebView (opened from the consent dialogs and the guide).
 */
public class PrivacyActivity extends BaseActivity {
    public WebView webView;

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        start(context);
    }

    /** Long-press on the policy pages (copying links) is for debug builds only. */
    public static boolean isLongClickEnabled() {
        return DebugConfig.DEBUG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        webView = findViewById(R.id.agreement_webview);
        webView.setLongClickable(isLongClickEnabled());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ApiConfig.ApiUrls.privacyPolicyUrl);
    }

    @Override
    public void onNavigationBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        onBackPressed();
    }
}
