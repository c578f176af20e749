package web;

import android.content.Context;
import android.webkit.WebView;

/** A WebView that is never shown or drawn, made only to read the browser's settings. */
public class HiddenWebView extends WebView {

    public HiddenWebView(Context context) {
        super(context);
        setVisibility(GONE);
        setWillNotDraw(true);
    }
}
