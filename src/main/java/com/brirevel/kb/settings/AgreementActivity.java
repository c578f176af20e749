/*
 * Shows the terms page in a WebView. onCreate wires up the view, its clients and key and
 * long-click listeners, then loads the terms URL. onNewIntent reloads the page from the URL built
 * by PolicyUrlLocalizer. Every page goes through loadUrl, which sets file and JavaScript access
 * before loading. onResume keeps forced dark in step with night mode, and back navigation walks
 * the WebView history before leaving the screen.
 */
package com.brirevel.kb.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.config.CommonFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.util.NightModeUtils;

import app.ApiConfig;
import components.AgreementWebViewClient;
import components.WebKeyListener;
import components.WebLongClickListener;
import track.PolicyUrlLocalizer;
import app.ui.BaseActivity;

public class AgreementActivity extends BaseActivity {
    /**
     * Assigned in onCreate; loadUrl and onNavigationBack check it for null, so calls made before
     * then do nothing.
     */
    public WebView webView;
    public boolean hasLoadedPage = false;
    public boolean isWebReady = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        webView = findViewById(R.id.agreement_webview);

        // Long-click handling is installed only when PrivacyActivity.isLongClickEnabled() returns
        // true; otherwise the WebView keeps its default long-click behaviour.
        if (PrivacyActivity.isLongClickEnabled()) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new WebLongClickListener());
        }

        webView.setWebViewClient(new AgreementWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setSavePassword(false);
        webView.setOnKeyListener(new WebKeyListener(this));

        // Remove JS bridges that are exposed by default on old WebView versions
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            webView.removeJavascriptInterface("searchBoxJavaBridge");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The terms URL template is filled in order with brand, language and country. A new intent
        // instead loads the URL built by PolicyUrlLocalizer.
        String url = String.format(ApiConfig.ApiUrls.TERMS_URL, CommonFlavorConfig.BRAND, AreaHelper.getLanguageCode(), AreaHelper.getAreaCode());
        loadUrl(url);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = PolicyUrlLocalizer.buildUrl(ApiConfig.ApiUrls.TERMS_URL);
        loadUrl(url);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so a night-mode change made while the screen was in the background
        // takes effect on return; it is skipped below Android Q or when the WebView lacks
        // FORCE_DARK.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            boolean isNight = NightModeUtils.isNightMode(this);
            WebSettingsCompat.setForceDark(webView.getSettings(),
                    isNight ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
        }
    }

    public final void loadUrl(String url) {
        // A missing WebView or a null or empty URL returns without touching settings or loading
        // anything.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Local files may be read but get no JavaScript; remote pages get JavaScript but no file access
        if (url.startsWith("file://")) {
            // Both settings are written on every call because the same WebView can move between a
            // local file and a remote page.
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setJavaScriptEnabled(false);
        } else {
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setJavaScriptEnabled(true);
        }
        webView.loadUrl(url);
    }

    @Override
    public final void onNavigationBack() {
        // With page history, back goes to the previous page; only when there is none does the
        // activity handle back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        onBackPressed();
    }
}
