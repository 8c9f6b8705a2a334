/*
 * Opens a product information page for the scanned code in a WebView. onCreate builds the URL from
 * the result extra, using an empty code when it is missing, and loads it at once with
 * wide-viewport and overview settings so the page starts zoomed out to fit the screen.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.wellalor.yst.R;

/**
 * 扫码后在网页中展示商品信息
 *
 */
public class ChangYuResultActivity extends Activity {
	/**返回按钮*/
	private ImageButton delivery_button_back;
	private String code;
	private ProgressDialog mDialog = null;
	private WebView mWebView;
	private String mProductInfoUrl;
    
	   /**
     * 实现对象
     * 
     * @param savedInstanceState savedInstanceState
     * 
     * @return 无返回
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliverywebview);

		delivery_button_back = (ImageButton) findViewById(R.id.img_deliverywebview_back);
		delivery_button_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDialog = new ProgressDialog(this);
		mWebView = (WebView) findViewById(R.id.delivery_webview1);
		mProductInfoUrl = "http://product-info.example?c="+getIntentData();
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and file access are on; built-in zoom with far zoom density lets the user
		// pinch in on the fitted page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultZoom(ZoomDensity.FAR);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.loadUrl(mProductInfoUrl);
	}
	
    /**
     * 获取页面传值
     * @return result 上级页面扫码结果
     */
	private String getIntentData() {
    	// Keeps the raw extra in code, which stays null when absent; callers get an empty string
    	// instead.
    	code = getIntent().getStringExtra("result");
    	if (code == null) {
    		return "";
    	}
    	return code;
    }
	
	/**
	 * Shows a cancelable dialog and reloads the current page. WebView.loadUrl is then posted to
	 * the UI thread, where the WebView must be used, and nothing here dismisses the dialog.
	 */
	public void loadUrl(final String url) {
		if (mWebView != null) {
			final Runnable t = new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(url);
				}
			};
			mDialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			mDialog.setCancelable(true);
			mWebView.reload();
			mWebView.post(t);
		}
	}
}
