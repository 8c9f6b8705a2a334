/*
 * Opens a fixed introduction page in the com.tencent.smtt.sdk WebView, with JavaScript and
 * script-opened windows allowed, zoom controls shown and a wide-viewport, single-column layout at
 * a 12 pt default font; the back button just finishes the activity.
 */
package com.wellalor.yst.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.wellalor.yst.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class EcodeProgramIntroduction extends Activity{
	private ImageButton backBtn;//返回按钮
	private WebView webView;//webview
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_introduce_view);
		backBtn = (ImageButton) findViewById(R.id.img_fajs_back);
		webView = (WebView) findViewById(R.id.fajs_web);
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // With the app cache off and LOAD_DEFAULT, loads follow the normal HTTP cache headers.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);
        webView.loadUrl("http://203.0.113.10/Egret1.0/index.html");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
