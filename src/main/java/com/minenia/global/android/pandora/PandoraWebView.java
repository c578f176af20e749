package com.minenia.global.android.pandora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the H5 suggestion window: JavaScript on, and it knows the package of the app
 * whose text field the keyboard is typing into, so the page can be told about it.
 */
public class PandoraWebView extends WebView {
    private String hostEditorPckName;

    public PandoraWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public PandoraWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setHostEditorPckName(String packageName) {
        this.hostEditorPckName = packageName;
    }

    public String getHostEditorPckName() {
        return hostEditorPckName;
    }
}
