// Stand-in for the Tencent X5 browser core's WebView (not served by any registry): a frame that
// holds an android.webkit.WebView and hands it the calls the app makes. Under Robolectric the inner
// view records the URL it is asked to load and fetches nothing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private final android.webkit.WebView view;
    private final WebSettings settings;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }
}
