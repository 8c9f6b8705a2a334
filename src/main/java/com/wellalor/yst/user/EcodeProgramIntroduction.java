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
	private ImageButton btnback;//返回按钮
	private WebView myweb;//webview
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_introduce_view);
		btnback = (ImageButton) findViewById(R.id.img_fajs_back);
		myweb = (WebView) findViewById(R.id.fajs_web);
		WebSettings webSettings = myweb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);
        myweb.loadUrl("http://203.0.113.10/Egret1.0/index.html");
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
