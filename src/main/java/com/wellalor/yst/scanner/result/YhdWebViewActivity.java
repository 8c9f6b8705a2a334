package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.wellalor.yst.R;

/**
 * Hosts a WebView with JavaScript, file access and built-in zoom enabled, and loads the page of
 * the extra "url" into it.
 */
public class YhdWebViewActivity extends Activity {
    private ImageButton yhd_button_back;
    private WebView mWebView;
    private String productUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliverywebview);

        mWebView= (WebView)findViewById(R.id.delivery_webview1);
        WebSettings webSettings=mWebView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //设置允许file文件协议下的访问
        webSettings.setAllowFileAccess(true);
        //缩放控件
        webSettings.setBuiltInZoomControls(true);
        // Together with the wide viewport and overview mode, the page opens zoomed out to fit the
        // screen width.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        productUrl = getIntent().getStringExtra("url");
        mWebView.loadUrl(productUrl);
    }
}
